/*
 * Shows one habit's detail screen for a back stack entry. It reads the habitId argument, asks the
 * view model to load detail for it, and clears that detail once the route leaves composition. A
 * centered spinner shows until the view model's habit list holds a habit with that id. Detail
 * state is passed on only when it matches the shown habit.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.ui.HabitsViewModel
import com.example.ui.screens.HabitDetailScreen
import com.example.ui.theme.primaryViolet

/** Pops the detail screen, back to the screen that opened it. */
private fun habitDetailOnBack(nav: NavHostController): () -> Unit = {
    nav.popBackStack()
}

internal class HabitDetailRoute(private val viewModel: HabitsViewModel, private val innerPadding: PaddingValues, private val navController: NavHostController, private val language: String) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Only a null arguments bundle gives -1. A bundle that lacks the habitId key yields 0 from
        // getInt.
        val habitId = backStackEntry.arguments?.getInt("habitId") ?: -1
        // Keyed on habitId, so loading runs again when the id changes but not on every
        // recomposition.
        LaunchedEffect(habitId) { viewModel.loadHabitDetail(habitId) }
        // Keyed on Unit, so detail is cleared once, when the route leaves composition, and not
        // when habitId changes.
        DisposableEffect(Unit) { onDispose { viewModel.clearHabitDetail() } }
        val habits by viewModel.allHabits.collectAsStateWithLifecycle()
        // Recomputed only when the list or id changes. It stays null until the list contains the
        // habit.
        val selectedHabit = remember(habits, habitId) { habits.firstOrNull { it.id == habitId } }
        if (selectedHabit != null) {
            // Collected only in this branch, so the detail flow is not observed while the spinner
            // shows.
            val habitDetailState by viewModel.selectedHabitDetailState.collectAsStateWithLifecycle()
            // Only hand over detail state that belongs to the habit being shown
            val onBack = remember { habitDetailOnBack(navController) }
            Box(
                modifier = Modifier.fillMaxSize().padding(bottom = innerPadding.calculateBottomPadding()),
                contentAlignment = Alignment.TopStart
            ) {
                HabitDetailScreen(
                    habit = selectedHabit,
                    detailState = habitDetailState?.takeIf { it.habit.id == habitId },
                    viewModel = viewModel,
                    language = language,
                    onBack = onBack
                )
            }
        } else {
            // Covers both "still loading" and "no habit has this id", because this code cannot
            // tell the two apart.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = primaryViolet)
            }
        }
    }
}
