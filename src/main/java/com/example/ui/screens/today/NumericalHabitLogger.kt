/*
 * Logs a value for a habit in the folder group on the fixed date, resolving marker amounts against
 * the habit's target before adding the extra.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.logNumericalHabit

internal class NumericalHabitLogger(
    private val displayItem: TodayDisplayItem,
    private val viewModel: HabitsViewModel,
    private val selectedDate: String
) : Function3<Int, Float, Float, Unit> {

    override fun invoke(habitId: Int, amount: Float, extra: Float) {
        val item = (displayItem as TodayDisplayItem.FolderGroup).containedHabits
            .find { it.habit.id == habitId }
        // A habit id not found in the folder falls back to a target of 1.
        val target = item?.habit?.targetValue ?: 1f

        // -1 clears to 0 and -2 fills to the target but at least 1; for example, amount -2, target
        // 0.5 and extra 0 logs 1, while amount 3 with extra -5 logs 0.
        val realAmount = when (amount) {
            -1f -> 0f
            -2f -> target.coerceAtLeast(1f)
            else -> amount.coerceAtLeast(0f)
        }
        val newValue = (realAmount + extra).coerceAtLeast(0f)

        viewModel.logNumericalHabit(habitId, selectedDate, newValue)
    }
}
