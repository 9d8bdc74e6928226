/*
 * Binds an optional detail callback to a single habit.
 */
package com.example.ui.screens

/**
 * Ação estável de abertura de detalhe do hábito.
 */
internal class OpenHabitDetailAction(
    private val onOpenHabitDetail: ((com.example.data.Habit) -> Unit)?,
    private val habit: com.example.data.Habit
) : Function1<com.example.data.Habit, Unit> {
    /**
     * Ignores its argument and passes the captured habit instead, and a null callback makes this a
     * no-op.
     */
    override fun invoke(it: com.example.data.Habit) {
        onOpenHabitDetail?.invoke(habit)
    }
}
