/*
 * Records the chosen chip and copies its text into the unit field; "Anderes..." and "Custom..."
 * clear the unit text instead.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ChipSelectedHandler(
    private val selectedChip: MutableState<String>,
    private val unitText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(chip: String) {
        selectedChip.value = chip
        when (chip) {
            "Anderes...", "Custom..." -> unitText.value = ""
            else -> unitText.value = chip
        }
    }
}
