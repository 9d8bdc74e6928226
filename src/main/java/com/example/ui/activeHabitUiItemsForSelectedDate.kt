/*
 * Builds the selected date's active-habit UI items by passing the habits, logs and date to
 * HabitUiEngine.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog

internal suspend fun activeHabitUiItemsForSelectedDate(
    activeHabits: List<Habit>,
    habitLogs: List<HabitLog>,
    selectedDate: String,
    currentLang: String
) = HabitUiEngine.calculateActiveHabitUiItems(
    activeHabits,
    habitLogs,
    selectedDate
)
