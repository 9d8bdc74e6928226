/*
 * Shows a small pill on a habit row while the shared FocusTimerManager timer belongs to that
 * habit, reading its state flows and drawing nothing otherwise. While time remains, the pill shows
 * minutes and seconds and a tap pauses or resumes the timer; once it has run out and stopped, the
 * pill shows the whole minutes to add and a tap stops the timer and hands those minutes to
 * onAddQuantity.
 */
package com.example.ui.components.habitrow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.FocusTimerManager
import com.example.data.Habit
import com.example.ui.HabitIconMapping
import androidx.compose.ui.unit.dp

/**
 * While the focus timer runs for this habit, shows the time left; a tap pauses or resumes it.
 * Once it has run down, a tap adds the timed minutes to the day and ends the timer.
 */
@Composable
fun HabitRowTimerIndicator(
    habit: Habit,
    currentValue: Float,
    onAddQuantity: (Int, Float, Float) -> Unit
) {
    val context = LocalContext.current
    val activeHabitId by FocusTimerManager.activeHabitId.collectAsState()
    val isRunning by FocusTimerManager.isRunning.collectAsState()
    val secondsRemaining by FocusTimerManager.secondsRemaining.collectAsState()
    val initialSeconds by FocusTimerManager.initialSeconds.collectAsState()
    // activeHabitId is compared as a Long, so the Int habit id is widened first; another habit's
    // timer, or none, leaves the row without a pill.
    if (activeHabitId != habit.id.toLong()) return

    // A paused timer with time left is not finished; finished needs both zero seconds and a
    // stopped timer.
    val isFinished = secondsRemaining <= 0 && !isRunning
    // Whole minutes, rounded up and at least 1: 90 s gives (90 + 59) / 60 = 2, 60 s gives 1, and 0
    // s still gives 1.
    val minutes = ((initialSeconds + 59) / 60).coerceAtLeast(1)
    // While counting, 125 s left shows as 2:05.
    val label = if (isFinished) "+$minutes" else "%d:%02d".format(secondsRemaining / 60, secondsRemaining % 60)
    Text(
        text = label,
        color = HabitIconMapping.getColor(habit.color),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(HabitIconMapping.getColor(habit.color).copy(alpha = 0.15f))
            .clickable {
                // The finished case is tested first, so a run-down timer never reaches pause or
                // resume.
                when {
                    isFinished -> {
                        FocusTimerManager.stopTimer(context, sound = false)
                        // A current value below zero, such as the -1 failed or -3 rest markers, is
                        // passed as 0, so the minutes are added to an empty day.
                        onAddQuantity(habit.id, currentValue.coerceAtLeast(0f), minutes.toFloat())
                    }
                    isRunning -> FocusTimerManager.pauseTimer(context)
                    else -> FocusTimerManager.resumeTimer(context)
                }
            }
            .padding(horizontal = 10.dp, vertical = 6.dp)
            .testTag("habit_timer_${habit.id}")
    )
}
