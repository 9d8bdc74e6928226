/*
 * Logs a numeric habit for the fixed selected date by adding the delta to the current value.
 */
package com.example.ui.screens.today

import com.example.ui.logNumericalHabit

internal class LogNumericalHabit(val viewModel: com.example.ui.HabitsViewModel, val selectedDate: String) : Function3<Int, Float, Float, Unit> {
    override fun invoke(id: Int, current: Float, delta: Float) {
        // The result is clamped at zero, so current 2 with delta -5 logs 0.
        val newVal = (current + delta).coerceAtLeast(0f)
        viewModel.logNumericalHabit(id, selectedDate, newVal)
    }
}
