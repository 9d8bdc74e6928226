/*
 * Moves a folder one step up, using the supplied callback when there is one and the view model
 * otherwise.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.moveFolder

private class MoveFolderUpAction(
    private val onMoveFolderUp: ((Int) -> Unit)?,
    private val displayItem: TodayDisplayItem,
    private val viewModel: HabitsViewModel
) : () -> Unit {
    override fun invoke() {
        // displayItem must be a FolderGroup or the cast throws; the view model runs only when the
        // callback is null, because invoke returns non-null Unit.
        onMoveFolderUp?.invoke((displayItem as TodayDisplayItem.FolderGroup).folder.id) ?: viewModel.moveFolder((displayItem as TodayDisplayItem.FolderGroup).folder.id, true)
    }
}
