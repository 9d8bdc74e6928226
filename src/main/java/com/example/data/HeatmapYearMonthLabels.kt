/*
 * Derives month labels for the year heatmap's columns through
 * HabitHeatmapEngine.calculateYearMonthLabels, returned as pairs of an Int and a label.
 */
package com.example.data

import com.example.ui.HabitHeatmapEngine
import com.example.data.CalendarGridCellData
import kotlin.Pair

suspend fun heatmapYearMonthLabels(
    cols: List<List<CalendarGridCellData>>,
    language: String
): List<Pair<Int, String>> = HabitHeatmapEngine.calculateYearMonthLabels(cols, language)
