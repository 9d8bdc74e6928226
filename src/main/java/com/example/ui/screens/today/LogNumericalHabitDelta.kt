/*
 * Adds the delta to the current value and logs the sum for the selected date.
 */
package com.example.ui.screens.today

import com.example.ui.logNumericalHabit

internal class LogNumericalHabitDelta(val viewModel: com.example.ui.HabitsViewModel, val selectedDate: String) : Function3<Int, Float, Float, Unit> {
    override fun invoke(id: Int, current: Float, delta: Float) {
        // The clamp keeps the value non-negative: current 1.5 with delta -3 stores 0.
        val newVal = (current + delta).coerceAtLeast(0f)
        viewModel.logNumericalHabit(id, selectedDate, newVal)
    }
}
