/*
 * Adapts a folder's move-up callback: invoke casts item to FolderItem, throwing ClassCastException
 * otherwise, and calls moveHabitInFolder with the folder id, the index and true.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class FolderHabitMoveUp(
    private val item: TopLevelItem,
    private val topLevelItems: MutableState<List<TopLevelItem>>,
    private val hasChanges: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        moveHabitInFolder(
            topLevelItems,
            hasChanges,
            (item as TopLevelItem.FolderItem).folder.id,
            index,
            true,
        )
    }
}
