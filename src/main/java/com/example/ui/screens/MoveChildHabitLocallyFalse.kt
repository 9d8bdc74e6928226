/*
 * Wraps a call to moveChildHabitLocally with a fixed false flag as a zero-argument function, used
 * as a child row's move-down callback.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.Habit

private class MoveChildHabitLocallyFalse(
    private val childHabit: Habit,
    private val rootHabit: Habit,
    private val localHabits: MutableState<List<Habit>>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Both ids are read when invoked, from the habits captured at construction.
        moveChildHabitLocally(localHabits, hasChanges, childHabit.id, rootHabit.id, false)
    }
}
