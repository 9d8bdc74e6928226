/*
 * Prepares the shared drag state for a new drag by recording the habit id, zeroing the running
 * delta and the translation, and saving the row's current layout offset. DragDeltaAction later
 * reads and updates the same state objects.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** TodayScreen drag-start handler: records the dragged habit, resets the drag delta and remembers the row's start offset. */
internal class DragStartAction(
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val currentlyDraggedHabitId: MutableState<Int?>,
    private val totalDragDeltaY: MutableFloatState,
    private val dragStartLayoutOffset: MutableIntState,
    private val dragTranslationAnim: Animatable<Float, AnimationVector1D>
) : (Int) -> Unit {
    override fun invoke(habitId: Int) {
        currentlyDraggedHabitId.value = habitId
        totalDragDeltaY.floatValue = 0f
        // The row is matched by either the "loose_"-prefixed key or the raw id; if no visible row
        // matches, the start offset falls back to 0.
        val startOffset = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == "loose_$habitId" || it.key == habitId }?.offset ?: 0
        dragStartLayoutOffset.intValue = startOffset
        coroutineScope.launch { dragTranslationAnim.snapTo(0f) }
    }
}
