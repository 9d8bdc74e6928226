/*
 * Turns a habit, or null, into a call that sets the view model's editing habit.
 */
package com.example

import com.example.data.Habit
import com.example.ui.HabitsViewModel

internal class EditingHabitSetter(
    private val viewModel: HabitsViewModel
) : Function1<Habit?, Unit> {
    override fun invoke(habit: Habit?) {
        viewModel.setEditingHabit(habit)
    }
}
