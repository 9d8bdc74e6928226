/*
 * Renders the stats screen for its navigation destination and turns the screen's events into
 * navigation calls. Before moving to CREATE, the habit to edit is pushed through
 * onSetEditingHabit. That shared state is therefore set before each navigate call runs. Every
 * navigation here uses launchSingleTop, so a repeated tap does not stack a second copy of the same
 * destination.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.StatsScreen
import com.example.data.Habit
import com.example.ui.HabitsViewModel

/** Stats destination content. */
internal class StatsDestinationContent(
    private val viewModel: HabitsViewModel,
    private val language: String,
    private val navController: NavHostController,
    private val onSetEditingHabit: (Habit?) -> Unit,
    private val statsListState: LazyListState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onAddClick: () -> Unit = remember {
            {
                // Null means CREATE is reached with no habit selected, which is the counterpart of
                // onEditHabit below.
                onSetEditingHabit(null)
                navController.navigate("CREATE") { launchSingleTop = true }
            }
        }
        // The screen chooses the route, and any name it passes is navigated to as is.
        val onSettingsClick: (String) -> Unit = remember(navController) {
            { route -> navController.navigate(route) { launchSingleTop = true } }
        }
        val onOverallStatsClick: () -> Unit = remember(navController) {
            {
                // Avoid stacking the overall stats screen on top of itself
                if (navController.currentDestination?.route != "OVERALL_STATS") {
                    navController.navigate("OVERALL_STATS") { launchSingleTop = true }
                }
            }
        }
        // Keyed on both captured values, so a new callback or controller yields a fresh lambda.
        val onEditHabit: (Habit) -> Unit = remember(onSetEditingHabit, navController) {
            { habit ->
                onSetEditingHabit(habit)
                navController.navigate("CREATE") { launchSingleTop = true }
            }
        }
        val onReorderClick: () -> Unit = remember(navController) {
            { navController.navigate("REORDER") { launchSingleTop = true } }
        }

        // statsListState comes from the constructor, so the scroll position lives with this object
        // rather than with this composition.
        StatsScreen(
            viewModel = viewModel,
            currentLanguage = language,
            onAddClick = onAddClick,
            onSettingsClick = onSettingsClick,
            onOverallStatsClick = onOverallStatsClick,
            onEditHabit = onEditHabit,
            onReorderClick = onReorderClick,
            listState = statsListState
        )
    }
}
