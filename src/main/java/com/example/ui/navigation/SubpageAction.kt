/*
 * Callable that opens the MORE route, passing the given subpage as its query argument.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController

class SubpageAction(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(subpage: String) {
        navController.navigate("MORE?subpage=$subpage") { launchSingleTop = true }
    }
}
