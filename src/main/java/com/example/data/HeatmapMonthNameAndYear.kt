/*
 * Formats a calendar's month name and four-digit year as one string, in a locale chosen from a
 * language code.
 */
package com.example.data

suspend fun heatmapMonthNameAndYear(calendar: java.util.Calendar, language: String): String {
    // Only "fr", "de" and "zh" map to their own locales, and every other code falls back to US.
    val loc = when (language) {
        "fr" -> java.util.Locale.FRANCE
        "de" -> java.util.Locale.GERMANY
        "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
        else -> java.util.Locale.US
    }
    val monthYearFormat = java.text.SimpleDateFormat("MMMM yyyy", loc)
    return monthYearFormat.format(calendar.time)
}
