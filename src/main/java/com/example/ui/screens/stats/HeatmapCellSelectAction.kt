/*
 * Passes a tapped heatmap cell straight to the view model's selectHeatmapCell, adding no logic of
 * its own.
 */
package com.example.ui.screens.stats

import com.example.data.CalendarGridCellData
import com.example.ui.HabitsViewModel
import com.example.ui.selectHeatmapCell

internal object HeatmapCellSelectAction {
    operator fun invoke(
        viewModel: HabitsViewModel,
        cell: CalendarGridCellData,
    ) { viewModel.selectHeatmapCell(cell) }
}
