/*
 * Callback that stores only the id of the chosen habit; a null habit clears the stacked-on id.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.Habit

internal class StackedOnHabitSelected(
    private val stackedOnHabitId: MutableState<Int?>,
) : Function1<Habit?, Unit> {
    override fun invoke(habit: Habit?) {
        stackedOnHabitId.value = habit?.id
    }
}
