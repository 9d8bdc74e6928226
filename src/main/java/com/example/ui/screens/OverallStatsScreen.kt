/*
 * Displays app-wide statistics as one LazyColumn: a title row, then a year review surface, a
 * success rate card, an activity heatmap, perfect days, focus highlights, a trend chart and a
 * volume chart. It collects many view model flows and keeps most of them as State objects, so each
 * item reads .value itself. Two dialogs sit outside the list. activeExplanation holds a title/text
 * pair that any card can set, and selectedReviewYear opens the yearly review for a chosen year,
 * with 0 meaning closed.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.EffectiveDateHelper
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.components.ModernBackButton
import com.example.ui.dialogs.ExplanationDialog
import com.example.ui.dialogs.YearlyReviewDialog
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBg
import com.example.ui.theme.textPrimary

/** The OVERALL_STATS route: year review banner, success rate, heatmap, perfect days, focus, trend and volume. */
@Composable
fun OverallStatsScreen(viewModel: HabitsViewModel, language: String, onBack: () -> Unit, onNavigateToToday: () -> Unit) {
    // Only the accent color is delegated. It is read directly as a Color by almost every item.
    val accentColor by viewModel.accentColor.collectAsStateWithLifecycle()
    val allHabits = viewModel.allHabits.collectAsStateWithLifecycle()
    val allLogs = viewModel.allLogs.collectAsStateWithLifecycle()
    val perfectDaysStats = viewModel.perfectDaysStats.collectAsStateWithLifecycle()
    val habitsWithStats = viewModel.habitsWithStats.collectAsStateWithLifecycle()
    val yearGrid = viewModel.heatmapYearGrid.collectAsStateWithLifecycle()
    val yearMonthLabels = viewModel.heatmapYearMonthLabels.collectAsStateWithLifecycle()
    val activeCell = viewModel.selectedHeatmapCell.collectAsStateWithLifecycle()
    val formattedDate = viewModel.formattedActiveCellDate.collectAsStateWithLifecycle()
    val firstHabitDateStr = viewModel.firstHabitDateStr.collectAsStateWithLifecycle()
    val allDailyNotes = viewModel.allDailyNotes.collectAsStateWithLifecycle()
    val activeExplanation = remember { mutableStateOf<Pair<String, String>?>(null) }
    // The current year is computed once and kept by remember, so it does not change while this
    // screen stays composed across New Year.
    val currentYear = remember { EffectiveDateHelper.today().year }
    // The year whose review is open; 0 while none is.
    val selectedReviewYear = remember { mutableIntStateOf(0) }
    // The e-ink flag comes from a composition local and is passed only to the year review surface.
    val isEInk = LocalEInkMode.current

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(appBg).testTag("overall_stats_list"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ModernBackButton(onClick = onBack, testTag = "btn_overall_back")
                Spacer(Modifier.width(12.dp))
                Text(
                    tr(language, "Gesamtstatistik", "საერთო სტატისტიკა", "总体统计", "Overall Statistics", "Statistiques globales"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }
        // The surface gets the current year and the review-year state, so it can set a year to
        // open the dialog below.
        item { OverallStatsItemSurface(isEInk, accentColor, language, currentYear, selectedReviewYear) }
        item { SuccessRateItem(language, accentColor, allHabits, allLogs, activeExplanation) }
        item {
            // The heatmap item is built with the Today callback and the selection states, then
            // invoked with the LazyItemScope. The perfect days and focus items are drawn the same
            // way.
            OverallStatsActivityHeatmapItem(
                language, viewModel, accentColor, onNavigateToToday, yearGrid, yearMonthLabels, activeCell,
                formattedDate, firstHabitDateStr, allDailyNotes, activeExplanation
            )(this)
        }
        item { OverallStatsPerfectDaysItem(language, accentColor, perfectDaysStats, activeExplanation)(this) }
        item { OverallStatsFocusHighlightsItem(language, habitsWithStats, activeExplanation)(this) }
        item { TrendChartItem(language, accentColor, allHabits, allLogs, activeExplanation) }
        item { VolumeChartItem(language, accentColor, allHabits, allLogs, activeExplanation) }
    }

    activeExplanation.value?.let { (title, text) -> ExplanationDialog(title, text) { activeExplanation.value = null } }
    // Any non-zero year shows the review. Dismissing it writes 0 back, which closes it.
    if (selectedReviewYear.intValue != 0) {
        YearlyReviewDialog(selectedReviewYear.intValue, viewModel, language) { selectedReviewYear.intValue = 0 }
    }
}
