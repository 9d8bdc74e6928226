/*
 * Models rows of the today list: either a folder group carrying its habits and precomputed
 * progress and counts, or one loose habit.
 */
package com.example.ui.screens.today

import com.example.data.HabitFolder
import com.example.data.HabitUiItem

sealed class TodayDisplayItem {
    data class FolderGroup(
        val folder: HabitFolder,
        val containedHabits: List<HabitUiItem>,
        val progressPercent: Float,
        val completedCount: Int,
        val totalCount: Int,
        val optionalCount: Int = 0,
    ) : TodayDisplayItem()

    data class LooseHabit(val uiItem: HabitUiItem) : TodayDisplayItem()
}
