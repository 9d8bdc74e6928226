/*
 * Move-down callback for a loose habit that calls the supplied handler with the habit id when
 * present; otherwise it asks the view model to move the habit, passing false where the move-up
 * version passes true.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel

internal class LooseHabitMoveDown(
    private val onMoveHabitDown: ((Int) -> Unit)?,
    private val uiItem: HabitUiItem,
    private val viewModel: HabitsViewModel
) : Function0<Unit> {

    override fun invoke() {
        if (onMoveHabitDown != null) {
            onMoveHabitDown.invoke(uiItem.habit.id)
        } else {
            viewModel.moveLooseHabit(uiItem.habit.id, false)
        }
    }
}
