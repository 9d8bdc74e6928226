package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Keeps the selected days set non-empty, so a toggle on the only remaining day leaves it selected.
 */
private class SpecificDaysToggleHandler(private val specificDaysSet: MutableState<Set<Int>>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Toggles the day, but never removes the last remaining one
        specificDaysSet.value = if (specificDaysSet.value.contains(value)) {
            if (specificDaysSet.value.size > 1) specificDaysSet.value - value else specificDaysSet.value
        } else {
            // Adding an already absent day; set semantics make a duplicate impossible.
            specificDaysSet.value + value
        }
    }
}
