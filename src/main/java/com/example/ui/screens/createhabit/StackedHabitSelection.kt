/*
 * Adapts a nullable-habit callback into a no-argument action that always passes null.
 */
package com.example.ui.screens.createhabit

import com.example.data.Habit

internal class StackedHabitSelection(private val onSelectStackedHabit: (Habit?) -> Unit) :
    () -> Unit {
    override fun invoke() = onSelectStackedHabit(null)
}
