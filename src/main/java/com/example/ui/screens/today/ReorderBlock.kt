/*
 * Groups habits into reorder units: a folder's items, or a loose root with its children.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

sealed class ReorderBlock {
    data class FolderBlock(val folderId: Int, val items: List<HabitUiItem>) : ReorderBlock()
    data class LooseBlock(val rootItem: HabitUiItem, val children: List<HabitUiItem>) : ReorderBlock()
}
