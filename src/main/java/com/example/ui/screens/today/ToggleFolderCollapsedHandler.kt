/*
 * Collapses or expands the folder of a FolderGroup display item through the view model, using the
 * folder's id.
 */
package com.example.ui.screens.today

import com.example.ui.toggleFolderCollapsed

internal class ToggleFolderCollapsedHandler(val viewModel: com.example.ui.HabitsViewModel, val displayItem: TodayDisplayItem) : Function0<Unit> {
    override fun invoke() = viewModel.toggleFolderCollapsed((displayItem as TodayDisplayItem.FolderGroup).folder.id)
}
