/*
 * Turns a display item into a no-argument callback that toggles its folder's completion; the item
 * must be a FolderGroup, which is checked only when invoked.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.toggleFolderCompletion

internal class FolderCompletionToggle(
    private val viewModel: HabitsViewModel,
    private val displayItem: TodayDisplayItem
) : Function0<Unit> {

    override fun invoke() {
        val folderGroup = displayItem as TodayDisplayItem.FolderGroup
        viewModel.toggleFolderCompletion(folderGroup.folder.id)
    }
}
