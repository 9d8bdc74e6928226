/*
 * Builds the OverallCalendarData that heatmapMonthGridData and heatmapYearGridData consume, by
 * passing active habits and logs to HabitStatsEngine.calculateOverallCalendar.
 */
package com.example.data

import com.example.ui.HabitStatsEngine
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.OverallCalendarData

suspend fun overallCalendarData(
    activeHabits: List<Habit>,
    logs: List<HabitLog>,
    userTimezoneId: String,
): OverallCalendarData = HabitStatsEngine.calculateOverallCalendar(activeHabits, logs)
