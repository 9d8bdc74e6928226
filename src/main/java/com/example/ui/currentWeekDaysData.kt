/*
 * Gets the week's day data from HabitUiEngine, starting from the given calendar.
 */
package com.example.ui

import java.util.Calendar

internal suspend fun currentWeekDaysData(
    startCalendar: Calendar,
    currentLang: String
) = HabitUiEngine.calculateCurrentWeekDays(startCalendar, currentLang)
