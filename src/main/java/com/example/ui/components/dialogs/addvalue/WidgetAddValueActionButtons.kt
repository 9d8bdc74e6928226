/*
 * Renders the button area of a value-entry dialog for one habit on one date: a row of two
 * equal-width outlined buttons (Reset and Failed) above a full-width Save button. Every click
 * handler runs the same sequence: stop the focus timer if it is running for this habit, write one
 * number with viewModel.logNumericalHabit for habit.id and selectedDate, then call onDismiss. Save
 * works out its number from the typed text or the timer's elapsed seconds. When LocalEInkMode is
 * on, the accent colors switch to a dark grayscale set. Each label is picked with tr from the
 * language value.
 */
package com.example.ui.components.dialogs.addvalue

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.FocusTimerManager
import com.example.tr
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.logNumericalHabit
import com.example.ui.theme.appCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack

/**
 * Holds no state of its own, so every value it logs comes from the caller's parameters. A
 * non-blank, parseable manualInputValue always takes precedence over timerDurationSeconds.
 */
@Composable
fun WidgetAddValueActionButtons(
    context: Context,
    habit: Habit,
    selectedDate: String,
    manualInputValue: String,
    timerDurationSeconds: Int,
    isCurrentHabitInTimer: Boolean,
    viewModel: HabitsViewModel,
    language: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read from the composition local, so the colors below follow any change in e-ink mode on the
    // next recomposition.
    val isEInk = LocalEInkMode.current
    // warningOrange colors the Reset label. Outside e-ink mode it also colors Reset's border at
    // half alpha.
    val warningOrange = if (isEInk) Color(0xFF111115) else Color(0xFFFFA726)
    // dangerRed colors the Failed label. Outside e-ink mode it also colors Failed's border at 0.7
    // alpha.
    val dangerRed = if (isEInk) Color(0xFF3F3F46) else Color(0xFFEF5350)

    // Both the row and the Save button fill the width, with 10 dp gaps between them.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Row with the Reset and Failed buttons sharing the width equally
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Reset: logs a value of 0
            OutlinedButton(
                onClick = {
                    if (isCurrentHabitInTimer) {
                        // The timer is stopped before the log call, so it is halted whatever value
                        // is written afterwards.
                        FocusTimerManager.stopTimer(context, false)
                    }
                    viewModel.logNumericalHabit(habit.id, selectedDate, 0f)
                    onDismiss()
                },
                modifier = Modifier
                    .weight(1f)
                    .testTag("widget_reset_button")
                    .height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (isEInk) appCard else progressTrack
                ),
                border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else warningOrange.copy(alpha = 0.5f))
            ) {
                // Text colors come from warningOrange, so they change with e-ink mode along with
                // the border.
                Text(
                    tr(language, "Reset", "გადატვირთვა", "重置", "Reset", "Réinitialiser"),
                    color = warningOrange,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Failed: logs -1 to mark the habit as failed
            OutlinedButton(
                onClick = {
                    if (isCurrentHabitInTimer) {
                        // This uses the same stop-then-log order as Reset, so only the logged
                        // value differs between the two buttons.
                        FocusTimerManager.stopTimer(context, false)
                    }
                    viewModel.logNumericalHabit(habit.id, selectedDate, -1f)
                    onDismiss()
                },
                modifier = Modifier
                    .weight(1f)
                    .testTag("widget_failed_button")
                    .height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (isEInk) appCard else progressTrack
                ),
                border = BorderStroke(1.dp, if (isEInk) Color(0xFF3F3F46) else dangerRed.copy(alpha = 0.7f))
            ) {
                // The label uses dangerRed to match the Failed border.
                Text(
                    tr(language, "Failed", "ჩაიშალა", "失败", "Failed", "Échoué"),
                    color = dangerRed,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Save button
        Button(
            onClick = {
                // Parse the manual value, accepting a comma as decimal separator; otherwise use the timer duration in minutes
                val parsedManual = manualInputValue.replace(',', '.').toFloatOrNull()
                val finalValueToSave = parsedManual ?: (timerDurationSeconds / 60f)

                if (isCurrentHabitInTimer) {
                    // Stop the running timer for this habit
                    FocusTimerManager.stopTimer(context, false)
                }

                if (finalValueToSave <= 0f) {
                    // Non-positive values log -2 for negative habits, 0 otherwise
                    val skipVal = if (habit.isNegative) -2f else 0f
                    // Example: blank input with a timer at 0 seconds gives null, then 0/60f = 0f,
                    // so skipVal is written. Typing "-1" also ends up here. It logs -2 or 0, never
                    // the -1 that the Failed button writes.
                    viewModel.logNumericalHabit(habit.id, selectedDate, skipVal)
                } else {
                    // Examples: "1,5" becomes "1.5" and logs 1.5f, whatever the timer shows. Blank
                    // or unparseable text such as "abc" with a 90-second timer logs 90/60f = 1.5f
                    // minutes instead.
                    viewModel.logNumericalHabit(habit.id, selectedDate, finalValueToSave)
                }
                onDismiss()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .testTag("widget_save_button"),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = if (isEInk) Color(0xFF111115) else primaryViolet)
        ) {
            // The label is white in both modes, on a container that is either the dark e-ink color
            // or primaryViolet.
            Text(
                tr(language, "Save", "შენახვა", "保存", "Save", "Enregistrer"),
                color = Color.White,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
