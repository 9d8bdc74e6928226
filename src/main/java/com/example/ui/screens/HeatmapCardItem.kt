/*
 * Renders the yearly activity heatmap card as one lazy list item. Each composition unwraps every
 * State it holds and passes the plain values to OverallActivityHeatmapCard, together with the view
 * model and the navigation callback. Those values are the grid rows of nullable cells, the month
 * labels, the active cell, the formatted date, the first habit date and the daily notes. A change
 * to any of them recomposes the item.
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

/** Lazy list item showing the yearly activity heatmap card. */
class HeatmapCardItem(
    private val language: String,
    private val viewModel: HabitsViewModel,
    private val accentColor: Color,
    private val onNavigateToToday: () -> Unit,
    private val heatmapYearGridData: State<List<List<CalendarGridCellData?>>>,
    private val heatmapYearMonthLabels: State<List<Pair<Int, String>>>,
    private val activeCell: State<CalendarGridCellData?>,
    private val formattedDate: State<String>,
    private val firstHabitDateStr: State<String>,
    private val allDailyNotes: State<List<DailyNote>>,
    private val activeExplanation: MutableState<Pair<String, String>?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The setter is remembered so one instance serves all recompositions; its calls write into
        // the activeExplanation state shared with the owner.
        OverallActivityHeatmapCard(
            language,
            viewModel,
            heatmapYearGridData.value,
            heatmapYearMonthLabels.value,
            activeCell.value,
            formattedDate.value,
            firstHabitDateStr.value,
            allDailyNotes.value,
            accentColor,
            onNavigateToToday,
            remember { HeatmapExplanationSetter(activeExplanation) }
        )
    }
}
