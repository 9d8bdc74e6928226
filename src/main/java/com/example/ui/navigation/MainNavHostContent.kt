/*
 * Renders the profile destination as a composable function object, passing the captured view
 * model, language and list state to ProfileScreen. It wires the settings and habit-detail
 * callbacks to navigation lambdas on the same controller, remembered per controller so
 * recomposition reuses them.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.ui.HabitsViewModel
import com.example.ui.screens.ProfileScreen

// Profile destination content. Captures viewModel, language,
// navController, and profileListState; passes the remembered route lambdas to ProfileScreen.
internal class MainNavHostContent(
    private val viewModel: HabitsViewModel,
    private val language: String,
    private val navController: NavHostController,
    private val profileListState: LazyListState
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A null subpage opens "MORE", otherwise e.g. "MORE?subpage=x". Detail clicks are ignored
        // while the current route starts with "DETAIL".
        ProfileScreen(
            viewModel = viewModel,
            language = language,
            onSettingsClick = remember(navController) { MoreRouteLambda(navController) },
            onOpenHabitDetail = remember(navController) { DetailRouteLambda(navController) },
            listState = profileListState
        )
    }
}
