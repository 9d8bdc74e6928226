package com.example.ui.screens.today

/**
 * Marks the habit done or not done on the date captured at construction, whichever date is
 * selected later.
 */
internal class ToggleBinaryHabit(val viewModel: com.example.ui.HabitsViewModel, val selectedDate: String) : Function2<Int, Boolean, Unit> {
    override fun invoke(id: Int, completed: Boolean) {
        com.example.ui.toggleBinaryHabit(viewModel, id, selectedDate, completed)
    }
}
