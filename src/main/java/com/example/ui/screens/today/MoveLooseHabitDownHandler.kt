/*
 * Moves a habit outside any folder one place down, using the supplied callback if one is given.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

internal class MoveLooseHabitDownHandler(val onMoveHabitDown: ((Int) -> Unit)?, val uiItem: HabitUiItem, val viewModel: com.example.ui.HabitsViewModel) : Function0<Unit> {
    override fun invoke() {
        // The callback returns Unit, which is non-null, so the view model fallback runs only when
        // no callback was passed.
        onMoveHabitDown?.invoke(uiItem.habit.id) ?: viewModel.moveLooseHabit(uiItem.habit.id, false)
    }
}
