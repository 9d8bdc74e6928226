/*
 * Turns a display item into a no-argument callback that toggles its folder's collapsed state; the
 * item must be a FolderGroup, which is checked only when invoked.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.toggleFolderCollapsed

internal class FolderCollapseToggle(
    private val viewModel: HabitsViewModel,
    private val displayItem: TodayDisplayItem
) : Function0<Unit> {

    override fun invoke() {
        val folderGroup = displayItem as TodayDisplayItem.FolderGroup
        viewModel.toggleFolderCollapsed(folderGroup.folder.id)
    }
}
