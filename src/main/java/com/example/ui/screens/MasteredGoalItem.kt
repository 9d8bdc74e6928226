/*
 * Draws one mastered habit per lazy list index through MasteredGoalCard. Its callbacks are
 * remembered per habit, so they stay the same instances across recompositions. Delete requests go
 * into the shared habitToDeleteDelegate, and detail opens go to the optional callback.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.screens.profile.MasteredGoalCard

/**
 * Conteúdo de cada hábito dominado na lista, exibido com MasteredGoalCard.
 */
class MasteredGoalItem(
    private val items: List<Any>,
    private val language: String,
    private val onOpenHabitDetail: ((com.example.data.Habit) -> Unit)?,
    private val habitToDeleteDelegate: MutableState<com.example.data.Habit?>
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content(index: Int) {
        // Every entry reached here must be a Habit, otherwise ClassCastException is thrown.
        val habit = items[index] as com.example.data.Habit
        val setHabitToDelete = remember(habit) { HabitToDeleteSetter(habit, habitToDeleteDelegate) }
        // Keyed on both the callback and the habit, so passing a new callback yields a fresh
        // action.
        val openDetail = remember(onOpenHabitDetail, habit) {
            OpenHabitDetailAction(onOpenHabitDetail, habit)
        }
        MasteredGoalCard(
            habit = habit,
            language = language,
            onDeleteRequest = setHabitToDelete,
            onOpenDetail = openDetail
        )
    }
}
