/*
 * Stores the habit to edit through the callback first, then opens CREATE without stacking a
 * duplicate entry on top.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController
import com.example.data.Habit

internal class EditHabitHandler(private val onSetEditingHabit: (Habit) -> Unit, private val navController: NavHostController) : (Habit) -> Unit {
    override fun invoke(habit: Habit) = onSetEditingHabit(habit).also { navController.navigate(AppScreen.CREATE.name) { launchSingleTop = true } }
}
