package com.example.ui

import com.example.data.Habit
import com.example.data.HabitLog

/** Groups the selected habit id with the habit and log lists. */
suspend fun selectedHabitDetailTriple(
    selectedId: Int?,
    habits: List<Habit>,
    logs: List<HabitLog>
) = Triple(selectedId, habits, logs)
