/*
 * Adds one lazy-list item for the weekday frequency section. Each list falls back to an empty list
 * when the detail state is null, so the section can render before data arrives. Explanation
 * requests set activeExplanation to a title-text pair.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.Pair

/**
 * Weekday Frequency Section Item.
 */
fun LazyListScope.WeekdayFrequencyItem(
    state: com.example.data.HabitDetailUiState?,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>,
    allDailyNotes: androidx.compose.runtime.State<List<com.example.data.DailyNote>>
) {
    item {
        // allDailyNotes.value is read inside the item's content, so a change to the notes
        // recomposes this item rather than the caller.
        com.example.ui.screens.habitdetail.WeekdayFrequencySection(
            weekdayStats = state?.weekdayStats ?: emptyList(),
            weekdayGridData = state?.miniHeatmapWeeks ?: emptyList(),
            weeksWithMonthLabels = state?.monthLabels ?: emptyList(),
            language = language,
            onShowExplanation = remember { { t: String, exp: String -> activeExplanation.value = t to exp } },
            allDailyNotes = allDailyNotes.value
        )
    }
}
