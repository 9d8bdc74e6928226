/*
 * Wraps FinishableHabitProgressCard as a lazy-list item. It passes the habit, its total count and
 * its logs through unchanged and stores explanation requests in the caller's activeExplanation
 * state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.screens.habitdetail.FinishableHabitProgressCard

/**
 * habitLogs is a plain list, not a State. The card therefore shows the logs that were given when
 * this instance was built.
 */
private class HabitProgressItem(
    private val habit: Habit,
    private val totalCount: Int,
    private val habitLogs: List<HabitLog>,
    private val language: String,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.invoke() {
        FinishableHabitProgressCard(
            habit = habit,
            totalCount = totalCount,
            logs = habitLogs,
            language = language,
            onShowExplanation = { t, e -> activeExplanation.value = t to e }
        )
    }
}
