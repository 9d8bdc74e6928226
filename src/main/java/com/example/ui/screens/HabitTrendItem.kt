/*
 * Shows HabitScoreTrendCard as a lazy-list item for one habit and its logs. When the card asks to
 * show an explanation, a TrendExplanationSetter writes the title and text into the shared
 * activeExplanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.components.HabitScoreTrendCard

internal class HabitTrendItem(
    private val habit: Habit,
    private val habitLogs: List<HabitLog>,
    private val language: String,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // The setter is remembered without keys, so the card gets the same callback instance on
        // every recomposition.
        HabitScoreTrendCard(
            habit = habit,
            habitLogs = habitLogs,
            language = language,
            onShowExplanation = remember { TrendExplanationSetter(activeExplanation) }
        )
    }
}
