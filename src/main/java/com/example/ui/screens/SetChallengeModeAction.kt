/*
 * Replaces the selected challenge mode in its Compose state with the given value.
 */
package com.example.ui.screens

internal class SetChallengeModeAction(private val challengeMode: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { challengeMode.value = it }
}
