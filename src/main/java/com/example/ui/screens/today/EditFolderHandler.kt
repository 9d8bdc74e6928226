/*
 * Passes the display item's folder to the edit callback; the item must be a FolderGroup, or the
 * cast throws.
 */
package com.example.ui.screens.today

internal class EditFolderHandler(val onEditFolder: ((com.example.data.HabitFolder) -> Unit), val displayItem: TodayDisplayItem) : Function0<Unit> {
    override fun invoke() = onEditFolder((displayItem as TodayDisplayItem.FolderGroup).folder)
}
