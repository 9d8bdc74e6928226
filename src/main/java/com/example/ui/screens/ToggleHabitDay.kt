package com.example.ui.screens

import com.example.data.Habit
import com.example.data.isLogCompleted
import com.example.ui.HabitsViewModel
import com.example.ui.toggleBinaryHabit

/**
 * Per-habit day toggle; the date string is passed through unchanged, and the day is marked done
 * unless it already holds a completed entry, which is cleared.
 */
class ToggleHabitDay(private val viewModel: HabitsViewModel, private val habit: Habit) : (String) -> Unit {
    override fun invoke(dateStr: String) = viewModel.toggleBinaryHabit(habit.id, dateStr, viewModel.allLogs.value.none { it.habitId == habit.id && it.date == dateStr && isLogCompleted(habit, it) })
}
