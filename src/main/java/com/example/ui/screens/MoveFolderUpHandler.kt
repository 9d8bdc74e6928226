/*
 * Moves the folder at an index one step up. It builds a new list with HabitReorderHelper, shows it
 * at once through the local state, saves the resulting habit id order, and then calls the view
 * model's moveFolder with the same index.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.moveFolder
import com.example.ui.saveNewHabitOrder
import com.example.ui.screens.today.HabitReorderHelper

internal class MoveFolderUpHandler(
    private val viewModel: HabitsViewModel,
    private val localReorderList: MutableState<List<HabitUiItem>?>,
    private val activeHabitUiItemsForSelectedDate: State<List<HabitUiItem>>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // A pending local list comes first, so repeated moves build on each other instead of
        // restarting from the date's active items.
        val sourceList = localReorderList.value ?: activeHabitUiItemsForSelectedDate.value
        val newList = HabitReorderHelper.moveFolderInList(sourceList, index, moveUp = true)
        localReorderList.value = newList
        viewModel.saveNewHabitOrder(newList.map { it.habit.id })
        viewModel.moveFolder(index, moveUp = true)
    }

}
