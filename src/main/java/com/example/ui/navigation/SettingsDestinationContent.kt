/*
 * Renders SettingsScreen for both MORE routes, forwarding the optional subpage argument; back pops
 * the stack.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.ui.HabitsViewModel
import com.example.ui.screens.SettingsScreen

/** MORE destination content: the settings screen, opened on the optional "subpage" argument. */
internal class SettingsDestinationContent(
    private val viewModel: HabitsViewModel,
    private val language: String,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }

        // initialSubpage is null on the plain MORE route, when the argument is absent, or when the
        // entry has no arguments bundle.
        SettingsScreen(
            viewModel = viewModel,
            language = language,
            initialSubpage = backStackEntry.arguments?.getString("subpage"),
            onBack = onBack
        )
    }
}
