/*
 * Turns each vertical drag delta into a running total, shows that total as the dragged row's
 * translation, and moves the habit in a working list whenever the total spans whole 72-unit slots.
 * The working list is localReorderList, or displayedHabits if nothing has been reordered yet.
 * After a move it renumbers sortOrder and takes the moved distance off the total, so the
 * translation stays relative to the row's new slot. It relies on DragStartAction having set the
 * dragged id and zeroed the total.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.example.data.HabitUiItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** TodayScreen drag-move handler: accumulates the drag delta and moves the dragged habit when it crosses a slot. */
internal class DragDeltaAction(
    private val coroutineScope: CoroutineScope,
    private val displayedHabits: List<HabitUiItem>,
    private val totalDragDeltaY: MutableFloatState,
    private val dragTranslationAnim: Animatable<Float, AnimationVector1D>,
    private val localReorderList: MutableState<List<HabitUiItem>?>,
    private val currentlyDraggedHabitId: MutableState<Int?>
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        totalDragDeltaY.floatValue = totalDragDeltaY.floatValue + delta
        coroutineScope.launch { dragTranslationAnim.snapTo(totalDragDeltaY.floatValue) }

        val currentList = localReorderList.value ?: displayedHabits
        val draggedId = currentlyDraggedHabitId.value
        val index = currentList.indexOfFirst { it.habit.id == draggedId }
        // If the dragged id is null or not in the list, only the translation changes.
        if (index != -1) {
            val slotSize = 72f // Estimated average item height for reorder threshold
            // toInt truncates toward zero, so a full slot is needed either way: a total of 150
            // gives shift 2, and -80 gives -1.
            val shift = (totalDragDeltaY.floatValue / slotSize).toInt()
            val targetIndex = (index + shift).coerceIn(0, currentList.size - 1)
            if (targetIndex != index) {
                val newList = currentList.toMutableList()
                val item = newList.removeAt(index)
                newList.add(targetIndex, item)
                
                localReorderList.value = newList.mapIndexed { idx, hUi -> hUi.copy(habit = hUi.habit.copy(sortOrder = idx)) }
                
                // For example, a move from index 1 to 3 with a total of 150 leaves 150 - 144 = 6.
                totalDragDeltaY.floatValue = totalDragDeltaY.floatValue - (targetIndex - index) * slotSize // Reset delta offset relative to new row position
                coroutineScope.launch { dragTranslationAnim.snapTo(totalDragDeltaY.floatValue) }
            }
        }
    }
}
