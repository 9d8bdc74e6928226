/*
 * Wraps HabitUiEngine.calculateTodayProgress as a suspend call, returning its pair for these
 * habits, logs and today key.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog

internal suspend fun calculateTodayProgressPair(
    habits: List<Habit>,
    logs: List<HabitLog>,
    todayKey: String,
    langStr: String
): Pair<Int, Int> {
    return HabitUiEngine.calculateTodayProgress(habits, logs, todayKey)
}
