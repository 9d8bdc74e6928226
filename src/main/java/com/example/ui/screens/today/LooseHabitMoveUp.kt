/*
 * Move-up callback for a loose habit that calls the supplied handler with the habit id when
 * present; otherwise it asks the view model to move the habit, passing true where the move-down
 * version passes false.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel

internal class LooseHabitMoveUp(
    private val onMoveHabitUp: ((Int) -> Unit)?,
    private val uiItem: HabitUiItem,
    private val viewModel: HabitsViewModel
) : Function0<Unit> {

    override fun invoke() {
        if (onMoveHabitUp != null) {
            onMoveHabitUp.invoke(uiItem.habit.id)
        } else {
            viewModel.moveLooseHabit(uiItem.habit.id, true)
        }
    }
}
