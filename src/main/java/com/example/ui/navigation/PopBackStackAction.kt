/*
 * Wraps one back-stack pop as a plain function value for callbacks.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
