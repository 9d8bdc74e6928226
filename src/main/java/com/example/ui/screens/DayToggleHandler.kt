package com.example.ui.screens

import androidx.compose.runtime.MutableState

// Toggles a day in the set, but never removes the last remaining one
internal fun DayToggleHandler(specificDaysSetState: MutableState<Set<Int>>): (Int) -> Unit = { d ->
    specificDaysSetState.value =
        if (specificDaysSetState.value.contains(d)) {
            // Removes the day only while another remains, so the set never empties.
            if (specificDaysSetState.value.size > 1) specificDaysSetState.value - d
            else specificDaysSetState.value
        } else {
            // Assigns a new Set rather than mutating, so state observes the change.
            specificDaysSetState.value + d
        }
}
