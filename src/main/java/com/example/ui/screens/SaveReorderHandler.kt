/*
 * Ends a reorder session by saving the local list's habit id order, if there is one, then leaving
 * reorder mode and clearing the local list.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.saveNewHabitOrder

internal class SaveReorderHandler(
    private val onReorderModeChange: (Boolean) -> Unit,
    private val localReorderList: MutableState<List<HabitUiItem>?>,
    private val viewModel: HabitsViewModel
) : () -> Unit {
    override fun invoke() {
        localReorderList.value?.let { list ->
            viewModel.saveNewHabitOrder(list.map { it.habit.id })
        }
        onReorderModeChange(false)
        // A null list is what the move handlers treat as no pending order, so the next move starts
        // from the date's active items.
        localReorderList.value = null
    }

}
