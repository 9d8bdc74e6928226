/*
 * Binds one loose root habit to moveLooseHabitLocally as a no-argument callback with up true,
 * passing the root and loose lists captured when the action is built.
 */
package com.example.ui.screens

import com.example.data.Habit

private class MoveLooseHabitUpAction(
    private val rootHabit: Habit,
    private val looseRoots: List<Habit>,
    private val looseHabits: List<Habit>,
    private val localHabits: androidx.compose.runtime.MutableState<List<Habit>>,
    private val hasChanges: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        moveLooseHabitLocally(looseRoots, looseHabits, localHabits, hasChanges, rootHabit.id, true)
    }
}
