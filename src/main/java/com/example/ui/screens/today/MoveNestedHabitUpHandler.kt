/*
 * Moves a habit within a folder one place up.
 */
package com.example.ui.screens.today

internal class MoveNestedHabitUpHandler(val onMoveHabitUp: ((Int) -> Unit)?, val viewModel: com.example.ui.HabitsViewModel, val displayItem: TodayDisplayItem) : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        // Without a callback, the view model gets the folder id, the habit id and true; a
        // non-FolderGroup item makes the cast throw.
        if (onMoveHabitUp != null) {
            onMoveHabitUp(id)
        } else {
            viewModel.moveNestedHabit((displayItem as TodayDisplayItem.FolderGroup).folder.id, id, true)
        }
    }
}
