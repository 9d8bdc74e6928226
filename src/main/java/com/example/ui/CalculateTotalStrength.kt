/*
 * Forwards habits and logs to HabitCalculationEngine to get one combined strength total as a
 * suspend call.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog

internal suspend fun calculateTotalStrength(
    habits: List<Habit>,
    logs: List<HabitLog>,
    todayKey: String
): Int {
    return HabitCalculationEngine.calculateTotalStrength(habits, logs)
}
