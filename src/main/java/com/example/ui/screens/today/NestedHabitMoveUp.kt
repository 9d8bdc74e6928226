/*
 * Move-up callback for a habit at an index inside a folder that prefers the supplied handler.
 * Without one, it moves the habit within the FolderGroup's folder with true, and only that path
 * casts the item.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel

internal class NestedHabitMoveUp(
    private val onMoveHabitUp: ((Int) -> Unit)?,
    private val viewModel: HabitsViewModel,
    private val displayItem: TodayDisplayItem
) : Function1<Int, Unit> {

    override fun invoke(index: Int) {
        if (onMoveHabitUp != null) {
            onMoveHabitUp.invoke(index)
        } else {
            val folderGroup = displayItem as TodayDisplayItem.FolderGroup
            viewModel.moveNestedHabit(folderGroup.folder.id, index, true)
        }
    }
}
