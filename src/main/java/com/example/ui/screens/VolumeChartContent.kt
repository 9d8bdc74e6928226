/*
 * Shows the volume-progression card for a habit's logs in a lazy list item, tinted with
 * accentColor; its info click reaches a handler that writes a title and explanation into
 * activeExplanation.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.components.HabitVolumeProgressionCard

/** Renders the volume-progression chart. */
@Composable
internal fun LazyItemScope.VolumeChartContent(
    habit: Habit,
    habitLogs: List<HabitLog>,
    language: String,
    accentColor: Color,
    activeExplanation: MutableState<Pair<String, String>?>,
) {
    // Remembered without keys, so the card gets one handler instance across recompositions.
    val handler = remember { VolumeChartExplanationHandler(activeExplanation) }
    HabitVolumeProgressionCard(
        habit = habit,
        logs = habitLogs,
        language = language,
        accentColor = accentColor,
        onInfoClick = handler,
    )
}
