/*
 * Composable destination for one habit's detail page. It reads habitId from the back stack entry,
 * starts launchHabitEffect for that id and registers disposeHabitsEffect for when the page leaves
 * composition. It then looks the habit up in the view model's habit list. When the habit is found,
 * it passes the habit and its matching detail state to HabitDetailScreen; otherwise it shows a
 * centered spinner.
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
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.screens.HabitDetailScreen
import com.example.ui.theme.primaryViolet

class HabitDetailDestination(
    private val viewModel: HabitsViewModel,
    private val innerPadding: PaddingValues,
    private val navController: NavHostController,
    private val language: String
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing argument becomes -1, which matches no habit, so the spinner branch stays
        // shown.
        val habitId = backStackEntry.arguments?.getInt("habitId") ?: -1
        // Keyed on habitId, so the effect restarts if the argument changes and is cancelled when
        // the page leaves composition.
        LaunchedEffect(habitId) {
            launchHabitEffect(viewModel, habitId)
        }
        // Keyed on Unit, so it is set up once on entry, and its returned disposal runs when the
        // page leaves composition.
        DisposableEffect(Unit) {
            disposeHabitsEffect(viewModel)
        }
        val habits by viewModel.allHabits.collectAsStateWithLifecycle()
        // Recomputed only when the id or the habit list changes, rather than scanning the list on
        // every recomposition.
        val habit = remember(habitId, habits) {
            habits.find { it.id == habitId }
        }

        if (habit != null) {
            val detailState by viewModel.selectedHabitDetailState.collectAsStateWithLifecycle()
            // Ignore a detail state that still belongs to a previously selected habit
            val detailStateForHabit = detailState?.takeIf { it.habit.id == habitId }
            // Remembered so HabitDetailScreen gets the same onBack instance across recompositions.
            val onBack = remember { habitBackAction(navController) }

            // Only the bottom inner padding is applied here.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = innerPadding.calculateBottomPadding()),
                contentAlignment = Alignment.TopStart
            ) {
                HabitDetailScreen(
                    habit = habit,
                    detailState = detailStateForHabit,
                    viewModel = viewModel,
                    language = language,
                    onBack = onBack
                )
            }
        } else {
            // Shown while no habit in the list has habitId, for example before habits load or for
            // the -1 fallback.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = primaryViolet)
            }
        }
    }
}
