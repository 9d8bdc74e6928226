/*
 * Reports a mastered habit together with its achieved total, which is looked up by habit id among
 * the folder's contained habits.
 */
package com.example.ui.screens.today

internal class GoalMasteredFolderHandler(val displayItem: TodayDisplayItem, val onGoalMastered: ((com.example.data.Habit, Float) -> Unit)) : Function1<com.example.data.Habit, Unit> {
    override fun invoke(habit: com.example.data.Habit) {
        // If no contained habit has the id, the total is 0f.
        val achieved = (displayItem as TodayDisplayItem.FolderGroup).containedHabits.find { it.habit.id == habit.id }?.totalAchievedValue ?: 0f
        onGoalMastered(habit, achieved)
    }
}
