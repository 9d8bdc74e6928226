/*
 * Carries one imported habit: only name is required, every other field falls back to a default,
 * and its logs are nested.
 */
package com.example.data

data class ImportedHabitData(
    val name: String,
    val description: String = "",
    val category: String = "Importiert",
    val icon: String = "sparkle",
    val color: String = "purple",
    val isNegative: Boolean = false,
    val type: String = "BINARY",
    val unit: String = "",
    val targetValue: Float = 1f,
    val frequency: String = "DAILY",
    val specificDays: String = "",
    val isArchived: Boolean = false,
    val clickIncrement: Float = 1f,
    val reminderEnabled: Boolean = false,
    val reminderHour: Int = 18,
    val reminderMinute: Int = 0,
    val logs: List<ImportedLogData> = emptyList()
)
