/*
 * Shows the weekday frequency section in a lazy list item, using fields of an optional detail
 * state, and routes the section's explanation requests through a handler into activeExplanation.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.HabitDetailUiState
import com.example.ui.screens.habitdetail.WeekdayFrequencySection

/** Renders the weekday frequency section. */
@Composable
internal fun LazyItemScope.WeekdayContent(
    state: HabitDetailUiState?,
    language: String,
    isPeriodicHabit: Boolean,
    activeExplanation: MutableState<Pair<String, String>?>,
) {
    // While state is null, all three inputs fall back to empty lists, so the section is still
    // composed, just with no data.
    val wStats = state?.weekdayStats ?: emptyList()
    val gridData = state?.weekdayGridData ?: emptyList()
    val weekLabels = state?.weeksWithMonthLabels ?: emptyList()
    val handler = remember { WeekdayExplanationHandler(activeExplanation) }
    WeekdayFrequencySection(
        weekdayStats = wStats,
        gridData = gridData,
        weeksWithMonthLabels = weekLabels,
        language = language,
        isPeriodicHabit = isPeriodicHabit,
        onExplanationRequest = handler,
    )
}
