/*
 * Renders OverallStatsScreen as a NavHost destination, with callbacks built from the nav
 * controller to go back or to jump to TODAY.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.ui.HabitsViewModel
import com.example.ui.screens.OverallStatsScreen

/** OVERALL_STATS destination content; a heatmap day opens Today the way the Today tab does. */
internal class OverallStatsDestinationContent(
    private val viewModel: HabitsViewModel,
    private val language: String,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both callbacks are remembered per navController, so the screen sees stable lambdas
        // across recompositions.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // The route is the literal "TODAY", which equals AppScreen.TODAY.name. The navigation
        // options come from NavigateToTodayOptions built on the same controller.
        val onNavigateToToday: () -> Unit = remember(navController) {
            { navController.navigate("TODAY", NavigateToTodayOptions(navController)) }
        }
        OverallStatsScreen(viewModel = viewModel, language = language, onBack = onBack, onNavigateToToday = onNavigateToToday)
    }
}
