package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.Habit

/** TodayScreen handler that stores the habit and goal to master. */
internal class GoalToMasterAction(
    private val goalToMaster: MutableState<Pair<Habit, Float>?>
) : (Habit, Float) -> Unit {
    override fun invoke(habit: Habit, goal: Float) {
        // Habit and goal are stored as one pair, so they change together.
        goalToMaster.value = habit to goal
    }
}
