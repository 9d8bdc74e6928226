/*
 * Turns the active calendar cell's ISO date string into a long localized date. It returns the raw
 * string if parsing or formatting fails, and an empty string when there is no cell.
 */
package com.example.ui

import com.example.data.CalendarGridCellData

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal suspend fun formattedActiveCellDate(
    activeCellData: CalendarGridCellData?,
    currentLang: String
) = activeCellData?.let { data ->
    try {
        // Only de, fr and zh get their own locales; any other code gets US month names.
        val locale = when (currentLang) {
            "de" -> Locale.GERMANY
            "fr" -> Locale.FRANCE
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> Locale.US
        }
        val ld = LocalDate.parse(data.dateStr)
        // The day has no padding, then comes the full month name and a four-digit year.
        ld.format(DateTimeFormatter.ofPattern("d. MMMM yyyy", locale))
    } catch (e: Exception) {
        data.dateStr
    }
} ?: ""
