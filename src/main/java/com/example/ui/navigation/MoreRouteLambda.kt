package com.example.ui.navigation

import androidx.navigation.NavHostController

// Navigates to the "MORE" route, optionally with a subpage argument. Captures navController.
internal class MoreRouteLambda(
    private val navController: NavHostController
) : (String?) -> Unit {
    /**
     * A null subpage yields the bare "MORE" route; otherwise "MORE?subpage=x", single-top so
     * repeated taps reuse the top entry.
     */
    override fun invoke(subpage: String?) {
        val route = subpage?.let { "MORE?subpage=$it" } ?: "MORE"
        navController.navigate(route, MoreLaunchSingleTop)
    }
}
