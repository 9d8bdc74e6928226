/*
 * Click handler that passes one calendar cell's dateStr to the day-click callback it was given.
 */
package com.example.ui.screens.habitdetail

import com.example.data.CalendarCellState

internal class HabitCalendarDayClick(private val onDayClick: (String) -> Unit, private val cell: CalendarCellState) : () -> Unit {
    override fun invoke() {
        onDayClick(cell.dateStr)
    }
}
