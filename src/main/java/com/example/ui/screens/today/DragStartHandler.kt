/*
 * Invokable with no arguments that reports this item's habit id to the drag-start callback.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

internal class DragStartHandler(val onDragStart: ((Int) -> Unit), val uiItem: HabitUiItem) : Function0<Unit> {
    override fun invoke() = onDragStart(uiItem.habit.id)
}
