/*
 * Places HabitDetailExceptionCard in a lazy list for one habit. The habit and log lists come from
 * State holders, and the swap, bonus and removal callbacks pass their arguments unchanged to the
 * matching HabitsViewModel functions. Info clicks store the (t, e) pair in the shared
 * activeExplanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.HabitsViewModel
import com.example.ui.addBonusException
import com.example.ui.addSwapException
import com.example.ui.removeScheduleException
import com.example.ui.screens.habitdetail.HabitDetailExceptionCard

internal class HabitExceptionItem(
    private val habit: Habit,
    private val accentColor: Color,
    private val language: String,
    private val viewModel: HabitsViewModel,
    private val allHabits: State<List<Habit>>,
    private val allLogs: State<List<HabitLog>>,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.invoke() {
        // allHabits.value and allLogs.value are read here during composition rather than at
        // construction. Changes to either State therefore recompose the card, and each
        // recomposition gets the current lists.
        HabitDetailExceptionCard(
            habit = habit,
            allHabits = allHabits.value,
            logs = allLogs.value,
            accentColor = accentColor,
            language = language,
            onAddSwap = { i, activeDate, replacedDate -> viewModel.addSwapException(i, activeDate, replacedDate) },
            onAddBonus = { i, activeDate -> viewModel.addBonusException(i, activeDate) },
            onRemoveException = { i, dateStr -> viewModel.removeScheduleException(i, dateStr) },
            onInfoClick = { t, e -> activeExplanation.value = t to e }
        )
    }
}
