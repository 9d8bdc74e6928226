/*
 * Links the new habit to the one it stacks on by keeping only that habit's id, so passing null
 * clears the link.
 */
package com.example.ui.screens

import com.example.data.Habit

internal class StackedOnHabitAction(private val stackedOnHabitId: androidx.compose.runtime.MutableState<Int?>) : (Habit?) -> Unit {
    override fun invoke(habit: Habit?) { stackedOnHabitId.value = habit?.id }
}
