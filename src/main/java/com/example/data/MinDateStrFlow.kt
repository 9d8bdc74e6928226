/*
 * Returns the minimum date string that HabitUiEngine.calculateMinDateStr derives from the orphaned
 * reminders, the active habits and the logs.
 */
package com.example.data

import com.example.ui.HabitUiEngine
import com.example.data.Habit
import com.example.data.HabitLog

suspend fun minDateStrFlow(
    orphanedReminders: List<Habit>,
    activeHabits: List<Habit>,
    logs: List<HabitLog>,
    userTimezoneId: String
): String = HabitUiEngine.calculateMinDateStr(orphanedReminders, activeHabits, logs)
