/*
 * Derives an item key from the habit id, so id 3 gives "loose_root_3".
 */
package com.example.ui.screens

import com.example.data.Habit

private object LooseHabitKey : (Int, Habit) -> Any {
    override fun invoke(p1: Int, habit: Habit): Any = "loose_root_${habit.id}"
}
