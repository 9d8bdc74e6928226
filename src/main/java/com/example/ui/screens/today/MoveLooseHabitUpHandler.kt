/*
 * Moves a habit outside any folder one place up.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

internal class MoveLooseHabitUpHandler(val onMoveHabitUp: ((Int) -> Unit)?, val uiItem: HabitUiItem, val viewModel: com.example.ui.HabitsViewModel) : Function0<Unit> {
    override fun invoke() {
        // The view model is used only when no callback was given; it gets true here, where the
        // down handler passes false.
        onMoveHabitUp?.invoke(uiItem.habit.id) ?: viewModel.moveLooseHabit(uiItem.habit.id, true)
    }
}
