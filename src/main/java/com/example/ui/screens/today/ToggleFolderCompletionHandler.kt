/*
 * Toggles completion for a whole folder, identified by the id of the FolderGroup item's folder.
 */
package com.example.ui.screens.today

import com.example.ui.toggleFolderCompletion

internal class ToggleFolderCompletionHandler(val viewModel: com.example.ui.HabitsViewModel, val displayItem: TodayDisplayItem) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleFolderCompletion((displayItem as TodayDisplayItem.FolderGroup).folder.id)
    }
}
