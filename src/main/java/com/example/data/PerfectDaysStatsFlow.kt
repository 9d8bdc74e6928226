/*
 * Computes perfect-day statistics by handing the active habits, the logs and today's date string
 * to HabitCalculationEngine.calculatePerfectDaysStats.
 */
package com.example.data

import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog
import com.example.data.PerfectDaysStats

suspend fun perfectDaysStats(
    activeHabits: List<Habit>,
    logs: List<HabitLog>,
    todayStr: String
): PerfectDaysStats = HabitCalculationEngine.calculatePerfectDaysStats(activeHabits, logs, todayStr)
