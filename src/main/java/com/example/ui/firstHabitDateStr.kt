/*
 * Takes the oldest habit time in milliseconds, as computed by HabitUiEngine from both habit lists
 * and the logs, and formats it as a yyyy-MM-dd string.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun firstHabitDateStr(
    activeHabits: List<Habit>,
    habits: List<Habit>,
    logs: List<HabitLog>
) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
    Date(
        HabitUiEngine.calculateOldestHabitDateMs(
            activeHabits,
            habits,
            logs
        )
    )
)
