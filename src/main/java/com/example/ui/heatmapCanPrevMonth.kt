/*
 * Asks HabitUiEngine whether the heatmap may step back a month, given the calendar, both habit
 * lists and the logs.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog

import java.util.Calendar

internal suspend fun heatmapCanPrevMonth(
    calendar: Calendar,
    activeHabits: List<Habit>,
    otherHabits: List<Habit>,
    habitLogs: List<HabitLog>
) = HabitUiEngine.calculateHeatmapCanPrevMonth(
    calendar,
    activeHabits,
    otherHabits,
    habitLogs
)
