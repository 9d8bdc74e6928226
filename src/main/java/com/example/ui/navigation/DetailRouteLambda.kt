package com.example.ui.navigation

import androidx.navigation.NavHostController

import com.example.data.Habit

// Navigates to the detail route of the clicked habit. Captures navController.
internal class DetailRouteLambda(
    private val navController: NavHostController
) : (Habit) -> Unit {
    override fun invoke(habit: Habit) {
        val currentRoute = navController.currentDestination?.route
        // Already on a detail screen: don't stack another one.
        if (currentRoute?.startsWith("DETAIL") == true) return
        // Route embeds the habit id, e.g. id 7 gives "DETAIL/7".
        navController.navigate("DETAIL/${habit.id}", DetailLaunchSingleTop)
    }
}
