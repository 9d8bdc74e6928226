package com.example.ui

import com.example.data.HabitDetailUiState

/** Unpacks both tuples and computes the detail UI state. */
suspend fun selectedHabitDetailUiState(
    triple: Triple<Int?, List<com.example.data.Habit>, List<com.example.data.HabitLog>>,
    pair: Pair<String, Int>
): HabitDetailUiState? {
    // Destructuring order must match the tuple builders: id, habits, logs, then name, count.
    val (selectedId, habits, logs) = triple
    val (name, count) = pair
    
    return HabitDetailStatsEngine.calculateHabitDetailUiState(selectedId, habits, logs, name, count)
}
