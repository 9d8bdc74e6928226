/*
 * Reports the chosen month and day to the caller, reading each state holder once at call time.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableIntState

internal fun ConfirmYearDateAction(
    selectedMonth: MutableIntState,
    selectedDay: MutableIntState,
    onDateSelected: (Int, Int) -> Unit
) {
    onDateSelected(selectedMonth.intValue, selectedDay.intValue)
}
