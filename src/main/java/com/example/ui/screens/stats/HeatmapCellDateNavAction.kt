/*
 * Moves the view model to a heatmap cell's date through selectDateAndSyncWeek, then calls
 * onNavigateToToday, so the selection always comes first.
 */
package com.example.ui.screens.stats

import com.example.data.CalendarGridCellData
import com.example.ui.HabitsViewModel
import com.example.ui.selectDateAndSyncWeek

internal object HeatmapCellDateNavAction {
    operator fun invoke(
        viewModel: HabitsViewModel,
        cell: CalendarGridCellData,
        onNavigateToToday: () -> Unit,
    ) {
        viewModel.selectDateAndSyncWeek(cell.dateStr)
        onNavigateToToday()
    }
}
