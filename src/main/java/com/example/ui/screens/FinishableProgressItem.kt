/*
 * Renders a finishable habit's progress card as a lazy-list item, feeding it the view model's logs
 * and a callback that sets the shared explanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.screens.habitdetail.FinishableHabitProgressCard
import kotlin.Pair

@Composable
fun LazyItemScope.FinishableProgressItem(
    viewModel: HabitsViewModel,
    habit: Habit,
    totalCount: Int,
    currentStreak: Int,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>
) {
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    // remember without keys keeps the first callback across recompositions, so a later
    // activeExplanation argument is not picked up.
    val onExplain = remember { ShowExplanationFromProgress(activeExplanation) }
    FinishableHabitProgressCard(habit, totalCount, currentStreak, logs, language, onExplain)
}
