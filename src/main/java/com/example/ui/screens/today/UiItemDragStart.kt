/*
 * Adapts a drag-start handler into a no-argument callback that reports the captured item's habit
 * id.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

internal class UiItemDragStart(
    private val onDragStart: (Int) -> Unit,
    private val uiItem: HabitUiItem
) : Function0<Unit> {

    override fun invoke() {
        onDragStart(uiItem.habit.id)
    }
}
