/*
 * Forwards a mastered habit to the callback, pairing it with the total achieved value from this
 * item rather than the habit itself.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

internal class GoalMasteredHandler(val onGoalMastered: ((com.example.data.Habit, Float) -> Unit), val uiItem: HabitUiItem) : Function1<com.example.data.Habit, Unit> {
    override fun invoke(habit: com.example.data.Habit) = onGoalMastered(habit, uiItem.totalAchievedValue)
}
