/*
 * Shows the overall volume progression card for the current habits and logs, and passes it a
 * callback that fills the shared explanation state.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.components.OverallVolumeProgressionCard

@Composable
internal fun VolumeChartItem(
    language: String,
    accentColor: Color,
    allHabitsState: State<List<Habit>>,
    allLogsState: State<List<HabitLog>>,
    activeExplanationState: MutableState<Pair<String, String>?>
) {
    // Reading each State's value here subscribes this item, so it recomposes when the habit or log
    // list changes.
    OverallVolumeProgressionCard(
        allHabitsState.value,
        allLogsState.value,
        language,
        accentColor,
        remember {
            VolumeExplanationCallback(activeExplanationState)
        }
    )
}
