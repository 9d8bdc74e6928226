/*
 * Moves a habit within a folder one place down.
 */
package com.example.ui.screens.today

internal class MoveNestedHabitDownHandler(val onMoveHabitDown: ((Int) -> Unit)?, val viewModel: com.example.ui.HabitsViewModel, val displayItem: TodayDisplayItem) : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        // Without a callback, the view model gets the folder id, the habit id and false; the item
        // must be a FolderGroup.
        if (onMoveHabitDown != null) {
            onMoveHabitDown(id)
        } else {
            viewModel.moveNestedHabit((displayItem as TodayDisplayItem.FolderGroup).folder.id, id, false)
        }
    }
}
