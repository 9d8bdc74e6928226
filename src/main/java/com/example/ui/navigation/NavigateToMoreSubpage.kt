/*
 * Opens MORE with the subpage as a query argument. launchSingleTop avoids a second MORE entry on
 * top.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToMoreSubpage(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(subpage: String) {
            navController.navigate("${AppScreen.MORE.name}?subpage=$subpage") { launchSingleTop = true }
        }
}
