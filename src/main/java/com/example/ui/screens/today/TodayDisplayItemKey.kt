/*
 * Builds a key for each display item from its habit or folder id.
 */
package com.example.ui.screens.today

internal object TodayDisplayItemKey : (TodayDisplayItem) -> Any {
    override fun invoke(item: TodayDisplayItem): Any {
        // The prefixes keep ids apart across kinds, so habit 3 and folder 3 give "loose_3" and
        // "folder_3".
        return when (item) {
            is TodayDisplayItem.LooseHabit -> "loose_${item.uiItem.habit.id}"
            is TodayDisplayItem.FolderGroup -> "folder_${item.folder.id}"
        }
    }
}
