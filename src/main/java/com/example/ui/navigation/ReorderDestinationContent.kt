/*
 * Renders the reorder-habits screen for its navigation destination. It passes the screen the
 * shared view model, the current language and a back action that pops the navigation stack.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.ui.HabitsViewModel
import com.example.ui.screens.ReorderHabitsScreen

/** REORDER destination content. */
internal class ReorderDestinationContent(
    private val viewModel: HabitsViewModel,
    private val language: String,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Remembered per controller, so recomposition hands the screen the same lambda instance
        // rather than a fresh one each time.
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }

        ReorderHabitsScreen(
            viewModel = viewModel,
            language = language,
            onBack = onBack
        )
    }
}
