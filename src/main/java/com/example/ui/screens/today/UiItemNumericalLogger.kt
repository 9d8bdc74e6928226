/*
 * Resolves amounts like the folder logger but takes the target from the captured item, while the
 * habitId argument picks the habit that is logged.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.logNumericalHabit

internal class UiItemNumericalLogger(
    private val uiItem: HabitUiItem,
    private val viewModel: HabitsViewModel,
    private val selectedDate: String
) : Function3<Int, Float, Float, Unit> {

    override fun invoke(habitId: Int, amount: Float, extra: Float) {
        // -1 gives 0, -2 gives the target raised to at least 1, and other amounts are floored at
        // 0; for example, amount 2 with extra 1.5 logs 3.5.
        val realAmount = when (amount) {
            -1f -> 0f
            -2f -> uiItem.habit.targetValue.coerceAtLeast(1f)
            else -> amount.coerceAtLeast(0f)
        }
        val newValue = (realAmount + extra).coerceAtLeast(0f)
        viewModel.logNumericalHabit(habitId, selectedDate, newValue)
    }
}
