/*
 * Sets a binary habit's completed state for the selected date, which is fixed when the handler is
 * built.
 */
package com.example.ui.screens.today

import com.example.ui.toggleBinaryHabit

internal class ToggleBinaryHabit(val viewModel: com.example.ui.HabitsViewModel, val selectedDate: String) : Function2<Int, Boolean, Unit> {
    override fun invoke(id: Int, completed: Boolean) {
        viewModel.toggleBinaryHabit(id, selectedDate, completed)
    }
}
