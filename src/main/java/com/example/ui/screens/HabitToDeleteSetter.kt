/*
 * Writes one fixed habit into shared state that observing composables read.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Marca o hábito como pendente de exclusão.
 */
internal class HabitToDeleteSetter(
    private val habit: com.example.data.Habit,
    private val habitToDeleteDelegate: MutableState<com.example.data.Habit?>
) : Function1<com.example.data.Habit, Unit> {
    /**
     * Ignores its argument and always stores the habit captured at construction, so one setter is
     * built per habit.
     */
    override fun invoke(it: com.example.data.Habit) {
        habitToDeleteDelegate.value = habit
    }
}
