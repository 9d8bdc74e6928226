/*
 * Replaces the chosen difficulty in its Compose state with the given value.
 */
package com.example.ui.screens

internal class SetDifficultyAction(private val difficulty: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { difficulty.value = it }
}
