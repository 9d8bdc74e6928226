/*
 * Adapts a (habitId, checked) callback so each toggle reaches the view model with the date fixed
 * at construction.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.toggleBinaryHabit

internal class BinaryHabitToggle(
    private val viewModel: HabitsViewModel,
    private val selectedDate: String
) : Function2<Int, Boolean, Unit> {

    override fun invoke(habitId: Int, checked: Boolean) {
        viewModel.toggleBinaryHabit(habitId, selectedDate, checked)
    }
}
