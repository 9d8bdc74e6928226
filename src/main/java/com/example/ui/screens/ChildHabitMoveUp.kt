package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.Habit

/** Moves a child habit up within the stack of a loose root habit. */
internal class ChildHabitMoveUp(
    private val item: TopLevelItem,
    private val childHabit: Habit,
    private val topLevelItems: MutableState<List<TopLevelItem>>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Throws ClassCastException unless item is a LooseHabitItem. The root id picks the stack, the
     * child id picks the habit, and true moves it up.
     */
    override fun invoke() {
        moveChildHabitInStack(
            topLevelItems,
            hasChanges,
            (item as TopLevelItem.LooseHabitItem).rootHabit.id,
            childHabit.id,
            true,
        )
    }
}
