/*
 * Forwards a mastered habit with the achieved total of the captured UI item, whatever habit is
 * passed in.
 */
package com.example.ui.screens.today

import com.example.data.Habit
import com.example.data.HabitUiItem

internal class UiItemGoalMastered(
    private val onGoalMastered: (Habit, Float) -> Unit,
    private val uiItem: HabitUiItem
) : Function1<Habit, Unit> {

    override fun invoke(habitToComplete: Habit) {
        onGoalMastered(habitToComplete, uiItem.totalAchievedValue)
    }
}
