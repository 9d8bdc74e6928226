/*
 * Builds the month heatmap grid by handing the calendar, the overall calendar data, the habit list
 * and the timezone id straight to HabitHeatmapEngine.calculateMonthGridData.
 */
package com.example.data

import com.example.ui.HabitHeatmapEngine
import com.example.data.CalendarGridCellData
import com.example.data.Habit
import com.example.data.OverallCalendarData

suspend fun heatmapMonthGridData(
    calendar: java.util.Calendar,
    data: OverallCalendarData,
    completedIdsSet: List<Habit>,
    timezoneId: String
): List<List<CalendarGridCellData?>> = HabitHeatmapEngine.calculateMonthGridData(calendar, data, completedIdsSet, timezoneId)
