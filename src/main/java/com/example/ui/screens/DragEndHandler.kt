/*
 * Finishes a drag by clearing the dragged id, snapping the drag offset back to zero in a
 * coroutine, and saving the local list's order as habit ids.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.saveNewHabitOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DragEndHandler(
    private val coroutineScope: CoroutineScope,
    private val currentlyDraggedHabitId: MutableState<Int?>,
    private val dragTranslationAnim: Animatable<Float, AnimationVector1D>,
    private val localReorderList: MutableState<List<HabitUiItem>?>,
    private val viewModel: HabitsViewModel
) : () -> Unit {
    override fun invoke() {
        currentlyDraggedHabitId.value = null
        // snapTo suspends, so it runs in the given scope, and the save below does not wait for it
        // to finish.
        coroutineScope.launch {
            dragTranslationAnim.snapTo(0.0f)
        }
        // With no local list, nothing is saved.
        localReorderList.value?.let { list ->
            viewModel.saveNewHabitOrder(list.map { it.habit.id })
        }
    }

}
