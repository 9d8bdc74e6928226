package com.example.ui.screens.stats

import com.example.data.CalendarGridCellData
import com.example.ui.HabitsViewModel

/**
 * Selects the date and syncs the week first, so onNavigateToToday runs with the new selection
 * already set.
 */
private class NavigateToTodayAction(
    private val viewModel: HabitsViewModel,
    private val cell: CalendarGridCellData,
    private val onNavigateToToday: () -> Unit
) : () -> Unit {

    override fun invoke() {
        com.example.ui.selectDateAndSyncWeek(viewModel, cell.dateStr)
        onNavigateToToday()
    }
}
