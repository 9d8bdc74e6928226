/*
 * Keeps only logs on the selected date and indexes them by habit id; if a habit has several logs
 * there, the last one wins.
 */
package com.example.ui

import com.example.data.HabitLog

internal suspend fun habitLogsByHabitId(
    currentDateLogs: List<HabitLog>,
    selectedDate: String
) = currentDateLogs
    .filter { log -> log.date == selectedDate }
    .associateBy { log -> log.habitId }
