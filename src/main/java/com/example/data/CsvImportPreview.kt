/*
 * Carries a CSV source's parsed habits, total log count, date range and an optional error message,
 * null by default.
 */
package com.example.data

data class CsvImportPreview(
    val sourceName: String,
    val habits: List<ImportedHabitData>,
    val totalLogsCount: Int,
    val dateRange: String,
    val errorMessage: String? = null
)
