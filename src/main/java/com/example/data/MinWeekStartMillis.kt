/*
 * Returns the minimum week-start time in milliseconds that
 * HabitUiEngine.calculateMinWeekStartMillis derives from the orphaned reminders, the active habits
 * and the logs.
 */
package com.example.data

import com.example.ui.HabitUiEngine
import com.example.data.Habit
import com.example.data.HabitLog

suspend fun minWeekStartMillis(
    orphanedReminders: List<Habit>,
    activeHabits: List<Habit>,
    logs: List<HabitLog>,
    userTimezoneId: String
): Long = HabitUiEngine.calculateMinWeekStartMillis(orphanedReminders, activeHabits, logs)
