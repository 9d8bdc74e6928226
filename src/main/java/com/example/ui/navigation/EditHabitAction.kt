/*
 * Callable that stores a habit as the one being edited, then opens the CREATE route.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController
import com.example.data.Habit

class EditHabitAction(
    private val onSetEditingHabit: (Habit?) -> Unit,
    private val navController: NavHostController
) : (Habit) -> Unit {
    override fun invoke(habit: Habit) {
        onSetEditingHabit(habit)
        // launchSingleTop reuses CREATE if it already tops the back stack.
        navController.navigate("CREATE") { launchSingleTop = true }
    }
}
