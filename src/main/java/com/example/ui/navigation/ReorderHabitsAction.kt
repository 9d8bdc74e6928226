/*
 * Opens REORDER. launchSingleTop prevents a duplicate entry when REORDER is already on top.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController

internal class ReorderHabitsAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate(AppScreen.REORDER.name) { launchSingleTop = true }
}
