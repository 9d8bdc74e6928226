/*
 * Builds ProfileStats from all active habits, their logs and an already computed PerfectDaysStats,
 * such as perfectDaysStats returns, via HabitUiEngine.calculateProfileStats.
 */
package com.example.data

import com.example.ui.HabitUiEngine
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.PerfectDaysStats
import com.example.data.ProfileStats

suspend fun profileStats(
    allActiveHabitsGlobal: List<Habit>,
    logs: List<HabitLog>,
    perfectDays: PerfectDaysStats
): ProfileStats = HabitUiEngine.calculateProfileStats(allActiveHabitsGlobal, logs, perfectDays)
