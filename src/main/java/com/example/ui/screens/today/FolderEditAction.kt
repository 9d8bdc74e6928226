/*
 * Passes the folder of a FolderGroup item to the edit handler; the cast fails at invocation for
 * any other item.
 */
package com.example.ui.screens.today

import com.example.data.HabitFolder

internal class FolderEditAction(
    private val onEditFolder: (HabitFolder) -> Unit,
    private val displayItem: TodayDisplayItem
) : Function0<Unit> {

    override fun invoke() {
        val folderGroup = displayItem as TodayDisplayItem.FolderGroup
        onEditFolder(folderGroup.folder)
    }
}
