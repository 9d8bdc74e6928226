/*
 * Binds one habit item to the move-up callback; each invocation passes that item's habit id.
 */
package com.example.ui.components

import com.example.data.HabitUiItem

private class MoveNestedHabitUpAction(
    private val onMoveNestedHabitUp: (Int) -> Unit,
    private val habitUiItem: HabitUiItem
) : () -> Unit {
    override fun invoke() = onMoveNestedHabitUp(habitUiItem.habit.id)
}
