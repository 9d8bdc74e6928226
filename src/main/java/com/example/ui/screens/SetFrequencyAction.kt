/*
 * Replaces the chosen frequency in its Compose state with the given value.
 */
package com.example.ui.screens

internal class SetFrequencyAction(private val frequency: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { frequency.value = it }
}
