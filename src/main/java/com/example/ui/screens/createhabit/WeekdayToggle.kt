/*
 * Binds one weekday number so a parameterless click toggles that day.
 */
package com.example.ui.screens.createhabit

class WeekdayToggle(private val onToggleWeekday: (Int) -> Unit, private val dayNum: Int) : () -> Unit {
    override fun invoke() { onToggleWeekday(dayNum) }
}
