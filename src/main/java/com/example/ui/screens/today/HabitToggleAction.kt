/*
 * Turns a (habitId, isChecked) callback into a view-model toggleBinaryHabit call for the date
 * captured at construction.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.toggleBinaryHabit

private class HabitToggleAction(
    private val viewModel: HabitsViewModel,
    private val selectedDate: String
) : (Int, Boolean) -> Unit {
    override fun invoke(habitId: Int, isChecked: Boolean) {
        viewModel.toggleBinaryHabit(habitId, selectedDate, isChecked)
    }
}
