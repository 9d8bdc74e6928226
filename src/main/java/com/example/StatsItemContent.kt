/*
 * Renders one stat card of a lazy list by looking up the model at index and passing it to
 * HabitStatItem with the shared display settings and callbacks.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitStatModel
import com.example.ui.screens.stats.HabitStatItem

@Composable
internal fun LazyItemScope.StatsItemContent(
    index: Int,
    items: List<HabitStatModel>,
    shortDayNames: List<String>,
    dayNumbers: List<String>,
    language: String,
    accentColor: Color,
    onStatItemClick: (Int) -> Unit,
    allFolders: State<List<HabitFolder>>,
    longPressedHabit: MutableState<Habit?>,
    onToggleDay: (Int, String) -> Unit
) {
    // index must lie within items, or the lookup throws.
    val stat = items[index]
    // The long-click lambda is remembered across recompositions and stores the pressed habit into
    // longPressedHabit. allFolders is read here, so a change to it recomposes this item.
    HabitStatItem(
        model = stat,
        shortDayNames = shortDayNames,
        dayNumbers = dayNumbers,
        language = language,
        accentColor = accentColor,
        allFolders = allFolders.value,
        onClick = onStatItemClick,
        onLongClick = remember { { habit: Habit -> longPressedHabit.value = habit } },
        onToggleDay = onToggleDay
    )
}
