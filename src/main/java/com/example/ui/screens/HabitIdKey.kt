/*
 * Maps each Habit to its id, usable as a stable list key.
 */
package com.example.ui.screens

import com.example.data.Habit

object HabitIdKey : (Habit) -> Any {
    override fun invoke(habit: Habit): Any {
        return habit.id
    }
}
