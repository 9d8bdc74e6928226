/*
 * Acts as a no-argument click action: it first selects the stored cell's date in the view model,
 * syncing the week, then calls the navigation callback.
 */
package com.example.ui.screens.stats

import com.example.data.CalendarGridCellData
import com.example.ui.HabitsViewModel
import com.example.ui.selectDateAndSyncWeek

private class NavigateToTodayAction(
    private val viewModel: HabitsViewModel,
    private val cell: CalendarGridCellData,
    private val onNavigateToToday: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.selectDateAndSyncWeek(cell.dateStr)
        onNavigateToToday()
    }
}
