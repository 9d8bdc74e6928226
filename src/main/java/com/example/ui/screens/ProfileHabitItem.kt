/*
 * Shows one habit row in a lazy list by looking up the habit at the given index in items and
 * passing it to MasteredGoalCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.Habit
import com.example.ui.screens.profile.MasteredGoalCard

class ProfileHabitItem(
    private val items: List<Habit>,
    private val language: String,
    private val onOpenHabitDetail: ((Habit) -> Unit)?,
    private val habitToDelete: MutableState<Habit?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val habit = items[index]
        // The first callback only stores this habit in habitToDelete for an observer of that state
        // to act on; the second does nothing when onOpenHabitDetail is null.
        MasteredGoalCard(
            habit,
            language,
            { habitToDelete.value = habit },
            { onOpenHabitDetail?.invoke(habit) },
        )
    }
}
