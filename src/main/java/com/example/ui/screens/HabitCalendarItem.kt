/*
 * Bridges one habit's detail state to HabitCalendarCard as a lazy-list item. The month grid, title
 * and paging flags come straight from HabitDetailUiState. Month paging and date toggles go to
 * HabitsViewModel, and explanation requests are written into the caller-owned activeExplanation
 * state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.data.Habit
import com.example.data.HabitDetailUiState
import com.example.data.isLogCompleted
import com.example.ui.HabitsViewModel
import com.example.ui.navigateCalendarMonth
import com.example.ui.toggleBinaryHabit
import com.example.ui.screens.habitdetail.HabitCalendarCard

internal class HabitCalendarItem(
    private val habit: Habit,
    private val state: HabitDetailUiState,
    private val habitColor: Color,
    private val accentColor: Color,
    private val language: String,
    private val viewModel: HabitsViewModel,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Each date tap works out its flag from the current logs. The flag passed to
        // toggleBinaryHabit is true only when allLogs holds no completed log for this habit on
        // dateStr. For example, a day with no completed log yields true and a completed day yields
        // false. Month paging passes an offset of -1 or 1.
        HabitCalendarCard(
            habit = habit,
            calendarGridRows = state.calendarDays,
            monthName = state.verlaufTitle,
            habitColor = habitColor,
            accentColor = accentColor,
            language = language,
            canPrevMonth = state.canPrevVerlauf,
            canNextMonth = state.canNextVerlauf,
            onPrevMonth = { viewModel.navigateCalendarMonth(-1) },
            onNextMonth = { viewModel.navigateCalendarMonth(1) },
            onToggleDate = { dateStr -> viewModel.toggleBinaryHabit(habit.id, dateStr, viewModel.allLogs.value.none { it.habitId == habit.id && it.date == dateStr && isLogCompleted(habit, it) }) },
            onShowExplanation = { t, e -> activeExplanation.value = t to e }
        )
    }
}
