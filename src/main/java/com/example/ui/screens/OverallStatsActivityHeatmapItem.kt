/*
 * Renders the overall activity heatmap card as a lazy list item, using state holders captured when
 * the item is built. Each State is read through .value inside the composable invoke, so the
 * composition subscribes to it and the card redraws whenever any of them changes. An explanation
 * click stores the two strings it receives as a pair in activeExplanation, the same way the other
 * stats items here do.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.data.CalendarGridCellData
import com.example.data.DailyNote
import com.example.ui.HabitsViewModel
import com.example.ui.screens.stats.OverallActivityHeatmapCard

/**
 * Keeps State wrappers rather than plain values, so each read happens during composition and not
 * when the item is built.
 */
internal class OverallStatsActivityHeatmapItem(private val language: kotlin.String, private val viewModel: HabitsViewModel, private val accentColor: Color, private val onNavigateToToday: () -> Unit, private val heatmapYearGridData: State<List<List<CalendarGridCellData?>>>, private val heatmapYearMonthLabels: State<List<Pair<Int, String>>>, private val activeCell: State<CalendarGridCellData?>, private val formattedDate: State<String?>, private val firstHabitDateStr: State<String?>, private val allDailyNotes: State<List<DailyNote>>, private val activeExplanation: MutableState<Pair<String, String>?>) {
  /**
   * Must be called inside a composition. The remember call keeps one callback instance across
   * recompositions, so the card is not handed a new lambda each time.
   */
  @Composable()
  public operator fun invoke(item: LazyItemScope) {
    // Overall activity heatmap
    OverallActivityHeatmapCard(
      language = language,
      viewModel = viewModel,
      yearGridData = heatmapYearGridData.value,
      yearMonthLabels = heatmapYearMonthLabels.value,
      activeCell = activeCell.value,
      formattedDate = formattedDate.value,
      firstHabitDateStr = firstHabitDateStr.value,
      allDailyNotes = allDailyNotes.value,
      accentColorArgb = accentColor,
      onNavigateToToday = onNavigateToToday,
      onExplanationClick = remember { { t: String, e: String -> activeExplanation.value = Pair(t, e) } },
    )
  }
}
