/*
 * Maps each display item to one of two content-type tags, so every item of the same kind shares
 * one type.
 */
package com.example.ui.screens.today

internal object TodayDisplayItemContentType : (TodayDisplayItem) -> Any {
    override fun invoke(item: TodayDisplayItem): Any {
        return when (item) {
            is TodayDisplayItem.LooseHabit -> "LOOSE_HABIT_CARD"
            is TodayDisplayItem.FolderGroup -> "FOLDER_GROUP_CARD"
        }
    }
}
