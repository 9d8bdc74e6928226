package com.example.ui.screens

import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.toggleBinaryHabit

/**
 * Per-habit day toggle; the date string is passed through unchanged and the final argument is
 * always false here.
 */
class ToggleHabitDay(private val viewModel: HabitsViewModel, private val habit: Habit) : (String) -> Unit {
    override fun invoke(dateStr: String) = viewModel.toggleBinaryHabit(habit.id, dateStr, false)
}
