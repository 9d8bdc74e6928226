/*
 * Takes a habit's position inside one folder and forwards it, with the folder id and up true, to
 * moveNestedHabitLocally.
 */
package com.example.ui.screens

import com.example.data.Habit
import com.example.data.HabitFolder

private class MoveNestedHabitUpAction(
    private val folder: HabitFolder,
    private val localHabits: androidx.compose.runtime.MutableState<List<Habit>>,
    private val hasChanges: androidx.compose.runtime.MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        moveNestedHabitLocally(localHabits, hasChanges, folder.id, idx, true)
    }
}
