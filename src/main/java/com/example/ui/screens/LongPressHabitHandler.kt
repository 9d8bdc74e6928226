/*
 * Stores the long-pressed habit in the given state, and each call replaces the previous value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.Habit

internal class LongPressHabitHandler(
    private val longPressedHabit: MutableState<Habit?>
) : (Habit) -> Unit {
    override fun invoke(habit: Habit) {
        longPressedHabit.value = habit
    }

}
