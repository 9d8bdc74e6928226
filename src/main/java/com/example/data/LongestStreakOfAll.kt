/*
 * Finds the longest streak among the active habits by keeping the largest second value of each
 * habit's calculateStreak result.
 */
package com.example.data

import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog

/**
 * With no active habits, maxOrNull yields null, so the result is 0.
 */
suspend fun longestStreakOfAll(
    activeHabits: List<Habit>,
    logs: List<HabitLog>,
    todayStr: String
): Int = activeHabits.map { habit ->
    HabitCalculationEngine.calculateStreak(habit, logs).second
}.maxOrNull() ?: 0
