/*
 * Sealed row types for a widget list: folder headers carry completion counts and flags, and habit
 * rows may be nested and carry a folder color.
 */
package com.example

import com.example.data.HabitFolder
import com.example.data.HabitUiItem

/** Widget 列表展示的列表项 */
sealed class WidgetListItem {
    data class FolderHeader(
        val folder: HabitFolder,
        val totalCount: Int,
        val completedCount: Int,
        val isAllCompleted: Boolean,
        val isAllFailed: Boolean = false
    ) : WidgetListItem()

    data class HabitItem(
        val uiItem: HabitUiItem,
        val isNested: Boolean,
        val folderColor: String? = null
    ) : WidgetListItem()
}
