/*
 * Changes the heatmap state flows for month offset, selected cell and view mode.
 */
package com.example.ui

import com.example.data.CalendarGridCellData
import kotlinx.coroutines.flow.update

fun HabitsViewModel.navigateHeatmapMonth(delta: Int) {
    // update applies the change atomically, so an offset of 0 after deltas of -1 and -1 becomes
    // -2.
    _heatmapMonthOffset.update { it + delta }
}

fun HabitsViewModel.selectHeatmapCell(cell: CalendarGridCellData?) {
    val first = firstHabitDateStr.value
    // A null cell skips this check, so passing null always clears the selection.
    if (cell != null && first != null && cell.dateStr < first) {
        // Prevent selecting cells before the first habit date.
        return
    }
    _selectedHeatmapCell.value = cell
}

fun HabitsViewModel.setHeatmapViewMode(mode: String) {
    _heatmapViewMode.value = mode
}
