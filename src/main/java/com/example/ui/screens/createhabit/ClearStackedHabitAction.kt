/*
 * Invoking it clears the anchor selection by passing null to the supplied callback.
 */
package com.example.ui.screens.createhabit

import com.example.data.Habit

private class ClearStackedHabitAction(private val onSelectStackedHabit: (Habit?) -> Unit) : () -> Unit {
    override fun invoke() {
                                onSelectStackedHabit(null)
    }
}
