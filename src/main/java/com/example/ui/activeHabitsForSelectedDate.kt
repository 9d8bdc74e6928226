/*
 * Narrows the active habits to those that should appear on the selected date string.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.isHabitActiveOnDate

internal suspend fun activeHabitsForSelectedDate(
    activeHabits: List<Habit>,
    habitLogs: List<HabitLog>,
    selectedDate: String,
    currentLang: String
) = activeHabits.filter { habit ->
    isHabitActiveOnDate(habit, selectedDate, habitLogs) ||
        HabitScheduleExceptionHelper.isBonusOnDate(habit, selectedDate) ||
        habitLogs.any { log -> log.habitId == habit.id && log.date == selectedDate }
}
