/*
 * Cancels a reorder session by passing the saved sort-order snapshot to the view model, if one
 * exists, then leaving reorder mode and dropping the local list.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.revertHabitOrders

internal class CancelReorderHandler(
    private val onReorderModeChange: (Boolean) -> Unit,
    private val originalSortOrders: MutableState<Map<Int, Int>?>,
    private val viewModel: HabitsViewModel,
    private val localReorderList: MutableState<List<HabitUiItem>?>
) : () -> Unit {
    override fun invoke() {
        // A null snapshot leaves nothing to restore, so only the mode and the local list are
        // reset.
        originalSortOrders.value?.let { orders ->
            viewModel.revertHabitOrders(orders)
        }
        onReorderModeChange(false)
        localReorderList.value = null
    }

}
