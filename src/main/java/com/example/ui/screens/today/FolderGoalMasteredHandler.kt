/*
 * Forwards a mastered habit together with its achieved total, looked up by habit id among the
 * folder group's contained habits.
 */
package com.example.ui.screens.today

import com.example.data.Habit

internal class FolderGoalMasteredHandler(
    private val displayItem: TodayDisplayItem,
    private val onGoalMastered: (Habit, Float) -> Unit
) : Function1<Habit, Unit> {

    override fun invoke(habitToComplete: Habit) {
        val item = (displayItem as TodayDisplayItem.FolderGroup).containedHabits
            .find { it.habit.id == habitToComplete.id }
        // A habit not found in the folder is reported with 0 achieved.
        onGoalMastered(habitToComplete, item?.totalAchievedValue ?: 0f)
    }
}
