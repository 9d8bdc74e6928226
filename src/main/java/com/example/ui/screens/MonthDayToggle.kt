/*
 * Callback that toggles a day of the month in a set held in Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class MonthDayToggle(
    private val selectedMonthDays: MutableState<Set<Int>>,
) : Function1<Int, Unit> {
    override fun invoke(day: Int) {
        val newSet =
            if (day in selectedMonthDays.value) {
                // At least one day of the month stays selected
                if (selectedMonthDays.value.size > 1) {
                    // For example, {1, 15} with day 15 gives {1}, and then tapping 1 leaves {1}
                    // unchanged.
                    selectedMonthDays.value - day
                } else {
                    selectedMonthDays.value
                }
            } else {
                // Adding a day builds a new set, so the state receives a changed value.
                selectedMonthDays.value + day
            }
        selectedMonthDays.value = newSet
    }
}
