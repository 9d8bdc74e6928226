package com.example.ui.navigation

import androidx.navigation.NavHostController

// Back action: pops the back stack. Captures navController.
internal class NavigateBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Pops one entry; the returned result is ignored.
        navController.popBackStack()
    }
}
