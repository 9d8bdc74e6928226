package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableIntState

internal fun ClampDayToMonthAction(
    monthNum: Int,
    selectedMonth: MutableIntState,
    selectedDay: MutableIntState
) {
    selectedMonth.intValue = monthNum
    // Clamp day to valid range for this month
    val maxDay = when (monthNum) {
        2 -> 29 // Include Feb 29 for leap years
        4, 6, 9, 11 -> 30
        else -> 31
    }
    // The day is only ever lowered. For example, 31 becomes 29 for February, while 15 stays 15.
    if (selectedDay.intValue > maxDay) {
        selectedDay.intValue = maxDay
    }
}
