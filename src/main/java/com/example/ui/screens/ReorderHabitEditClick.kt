/*
 * Passes its habit to an optional edit callback; when the callback is null, a click does nothing.
 */
package com.example.ui.screens

import com.example.data.Habit

private class ReorderHabitEditClick(
    private val onEditHabit: ((Habit) -> Unit)?,
    private val habit: Habit,
) : () -> Unit {
    override fun invoke() {
        onEditHabit?.invoke(habit)
    }
}
