/*
 * Callable that opens the REORDER route, reusing it if already on top.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController

class ReorderAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("REORDER") { launchSingleTop = true }
    }
}
