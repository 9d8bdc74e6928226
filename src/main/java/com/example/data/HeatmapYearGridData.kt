/*
 * Builds the year heatmap grid by passing the overall calendar data, the habit list and the
 * language code to HabitHeatmapEngine.calculateYearGridData.
 */
package com.example.data

import com.example.ui.HabitHeatmapEngine
import com.example.data.CalendarGridCellData
import com.example.data.Habit
import com.example.data.OverallCalendarData

suspend fun heatmapYearGridData(
    data: OverallCalendarData,
    completedIdsSet: List<Habit>,
    language: String,
    timezoneId: String
): List<List<CalendarGridCellData?>> = HabitHeatmapEngine.calculateYearGridData(data, completedIdsSet, language)
