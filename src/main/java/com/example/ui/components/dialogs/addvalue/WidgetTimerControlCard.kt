/*
 * Shows a centred pill of three round buttons that controls the shared FocusTimerManager for one
 * habit and logs the minutes spent. Reset stops this habit's timer if it owns it and passes a new
 * duration in seconds back to the caller. Play/pause starts, pauses or resumes depending on
 * whether this habit owns the timer and whether time remains. Save turns elapsed or planned
 * seconds into whole minutes, stops the timer, writes the new total through the view model and
 * dismisses. The card keeps no state of its own, so the caller must recompose it with fresh timer
 * values for the icons and sums to stay current.
 */
package com.example.ui.components.dialogs.addvalue

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.FocusTimerManager
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.logNumericalHabit
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import java.io.File

/**
 * isCurrentHabitInTimer decides every branch below: when false, the global running flag and
 * remaining seconds are ignored for control and the timer is always started fresh for this habit.
 */
@Composable
fun WidgetTimerControlCard(
    context: Context,
    habit: Habit,
    selectedDate: String,
    currentValue: Float,
    selectedAudioFile: File?,
    isCurrentHabitInTimer: Boolean,
    globalIsRunning: Boolean,
    globalSecondsRemaining: Int,
    initialTimerSeconds: Int,
    timerSecondsRemaining: Int,
    timerDurationSeconds: Int,
    defaultMinutes: Int,
    manualInputValue: String,
    viewModel: HabitsViewModel,
    onResetTimerDuration: (Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each button clears focus before acting, so a focused input such as the one behind
    // manualInputValue gives it up before the timer or the logged value changes.
    val focusManager = LocalFocusManager.current

    // The full-width Box centres the Surface, and wrapContentSize keeps the pill only as wide as
    // its three buttons.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            shape = RoundedCornerShape(28.dp),
            color = progressTrack,
            border = BorderStroke(1.dp, appBorder),
            modifier = Modifier.wrapContentSize()
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // Reset Button
                IconButton(
                    onClick = {
                        focusManager.clearFocus()
                        if (isCurrentHabitInTimer) {
                            // The timer is stopped only when this habit owns it, silently, so a
                            // timer running for another habit is untouched. The new duration comes
                            // from manualInputValue in minutes: "25" gives 1500 seconds, while
                            // blank or non-numeric text falls back to defaultMinutes, so 10 gives
                            // 600; "0" parses and yields 0.
                            FocusTimerManager.stopTimer(context, sound = false)
                        }
                        val targetSecs = (manualInputValue.toIntOrNull() ?: defaultMinutes) * 60
                        onResetTimerDuration(targetSecs)
                    },
                    modifier = Modifier
                        .size(44.dp)
                        .background(progressTrack, CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Reset",
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // Play / Pause Button
                IconButton(
                    onClick = {
                        focusManager.clearFocus()
                        if (isCurrentHabitInTimer) {
                            // Only when this habit owns the timer does the button toggle between
                            // pause and resume.
                            if (globalIsRunning) {
                                FocusTimerManager.pauseTimer(context)
                            } else {
                                // A finished timer, at zero or below, is restarted from the full
                                // timerDurationSeconds rather than resumed.
                                if (globalSecondsRemaining <= 0) {
                                    // minutesDuration is fractional, so 90 seconds is passed as
                                    // 1.5 alongside the exact durationSeconds.
                                    FocusTimerManager.startTimer(
                                        context = context,
                                        habitId = habit.id,
                                        habitName = habit.name,
                                        habitColor = habit.color,
                                        minutesDuration = timerDurationSeconds / 60f,
                                        dateStr = selectedDate,
                                        currentValue = currentValue,
                                        audioFile = selectedAudioFile,
                                        durationSeconds = timerDurationSeconds
                                    )
                                } else {
                                    // Seconds remain, so the paused run is continued instead of
                                    // being started over.
                                    FocusTimerManager.resumeTimer(context)
                                }
                            }
                        } else {
                            // When another habit, or none, holds the timer, a new one is started
                            // for this habit with no stop call made here first.
                            FocusTimerManager.startTimer(
                                context = context,
                                habitId = habit.id,
                                habitName = habit.name,
                                habitColor = habit.color,
                                minutesDuration = timerDurationSeconds / 60f,
                                dateStr = selectedDate,
                                currentValue = currentValue,
                                audioFile = selectedAudioFile,
                                durationSeconds = timerDurationSeconds
                            )
                        }
                    },
                    modifier = Modifier
                        .size(54.dp)
                        .background(primaryViolet, CircleShape)
                ) {
                    // The pause icon shows only while this habit's timer is running; a timer
                    // running for another habit still shows play here.
                    if (isCurrentHabitInTimer && globalIsRunning) {
                        Icon(
                            painter = painterResource(id = com.lanvavex.habits.R.drawable.ic_pause),
                            contentDescription = "Pause",
                            modifier = Modifier.size(28.dp),
                            tint = Color.White
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.PlayArrow,
                            contentDescription = "Play",
                            modifier = Modifier.size(28.dp),
                            tint = Color.White
                        )
                    }
                }

                // Save Button
                IconButton(
                    onClick = {
                        focusManager.clearFocus()
                        val minutesToAdd = if (isCurrentHabitInTimer) {
                            // Elapsed time rounds up to whole minutes with a floor of one: initial
                            // 1500 and remaining 1410 give 90 seconds, and (90 + 59) / 60 = 2. If
                            // nothing has elapsed, the planned duration is used instead, rounded
                            // down: 150 seconds gives 2 and 30 seconds gives 0, which is raised to
                            // 1.
                            if (initialTimerSeconds > timerSecondsRemaining) {
                                val secondsPassed = initialTimerSeconds - timerSecondsRemaining
                                ((secondsPassed + 59) / 60).coerceAtLeast(1)
                            } else {
                                (timerDurationSeconds / 60).coerceAtLeast(1)
                            }
                        } else {
                            (timerDurationSeconds / 60).coerceAtLeast(1)
                        }
                        
                        if (isCurrentHabitInTimer) {
                            // The timer is stopped silently before logging. The value written is
                            // currentValue plus the minutes, an absolute total rather than a
                            // delta, so currentValue must be the habit's value for selectedDate.
                            FocusTimerManager.stopTimer(context, sound = false)
                        }
                        viewModel.logNumericalHabit(habit.id, selectedDate, currentValue + minutesToAdd)
                        onDismiss()
                    },
                    modifier = Modifier
                        .size(44.dp)
                        .background(progressTrack, CircleShape)
                ) {
                    // Color.Unspecified leaves the check drawable in its own colours instead of
                    // tinting it.
                    Icon(
                        painter = painterResource(id = com.lanvavex.habits.R.drawable.ic_check),
                        contentDescription = "Save Progress",
                        modifier = Modifier.size(22.dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}
