/*
 * Sets navigation options for returning to the graph's start destination without stacking a
 * duplicate entry on top.
 */
package com.example.ui.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class NavigateToTodayOptions(private val navController: NavHostController) : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        // The saveState here is what lets restoreState below bring the popped entries back on a
        // later visit.
        options.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        options.launchSingleTop = true
        options.restoreState = true
    }
}
