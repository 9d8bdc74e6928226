/*
 * Carries the selected date, today's date, a progress pair and perfect-day stats into
 * TodayProgressSummaryCard as one list section. Content forwards every value as given and only
 * renames onOpenDayOverview to the card's onClick, so tapping the card runs the day-overview
 * callback. All inputs are fixed at construction, so new progress needs a new instance.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.data.PerfectDaysStats

internal class TodayProgressSummaryItem(
    private val selectedDate: String,
    private val todayDateString: String,
    private val todayProgressTuple: Pair<Int, Int>,
    private val perfectDaysStats: PerfectDaysStats,
    private val progressGlowColor: Color,
    private val language: String,
    private val onOpenDayOverview: () -> Unit,
) : TodaySectionContent {
    @Composable
    override fun LazyItemScope.Content() {
        TodayProgressSummaryCard(
            selectedDate = selectedDate,
            todayDateString = todayDateString,
            todayProgressTuple = todayProgressTuple,
            perfectDaysStats = perfectDaysStats,
            progressGlowColor = progressGlowColor,
            language = language,
            onClick = onOpenDayOverview,
        )
    }
}
