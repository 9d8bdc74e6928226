/*
 * A no-argument action bound to one calendar cell; invoking it passes that cell to the view
 * model's heatmap selection.
 */
package com.example.ui.screens.stats

import com.example.data.CalendarGridCellData
import com.example.ui.HabitsViewModel
import com.example.ui.selectHeatmapCell

private class SelectHeatmapCellAction(
    private val viewModel: HabitsViewModel,
    private val cell: CalendarGridCellData
) : () -> Unit {

    override fun invoke() {
        viewModel.selectHeatmapCell(cell)
    }
}
