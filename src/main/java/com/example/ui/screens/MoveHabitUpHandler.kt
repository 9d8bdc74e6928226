/*
 * Moves the habit at an index one step up. It builds a new list with HabitReorderHelper, keeps it
 * as the local list so the screen shows it, and saves the full habit id order through the view
 * model.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.saveNewHabitOrder
import com.example.ui.screens.today.HabitReorderHelper

internal class MoveHabitUpHandler(
    private val viewModel: HabitsViewModel,
    private val localReorderList: MutableState<List<HabitUiItem>?>,
    private val activeHabitUiItemsForSelectedDate: State<List<HabitUiItem>>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // A pending local list comes first, so consecutive moves build on each other.
        val sourceList = localReorderList.value ?: activeHabitUiItemsForSelectedDate.value
        val newList = HabitReorderHelper.moveHabitInList(sourceList, index, moveUp = true)
        localReorderList.value = newList
        viewModel.saveNewHabitOrder(newList.map { it.habit.id })
    }

}
