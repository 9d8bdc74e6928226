/*
 * Returns a copy of the heatmap date moved by monthOffset months, leaving the caller's calendar
 * unchanged.
 */
package com.example.ui

import java.util.Calendar

internal suspend fun heatmapMonthCalendar(
    selectedHeatmapDate: Calendar,
    monthOffset: Int
) = (selectedHeatmapDate.clone() as Calendar).apply {
    add(Calendar.MONTH, monthOffset)
}
