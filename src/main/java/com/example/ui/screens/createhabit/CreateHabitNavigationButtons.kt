/*
 * Renders the footer of a stepped create-or-edit habit flow: a divider above a row with a
 * secondary outlined button and a primary filled button. The caller owns the step counter and all
 * navigation. This composable only chooses which buttons to show from currentStep and totalSteps
 * and forwards clicks to the matching callback. On the first step the left button dismisses the
 * flow, and on later steps it goes back. Before the last step the right button advances, and on
 * the last step it saves. E-ink mode, read from a composition local, replaces the accent, border
 * and divider colors with one dark color.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.AppBg
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.TextPrimary

/**
 * Keeps no state of its own: every click goes straight to a lambda, so the buttons only change
 * when the caller recomposes with a new currentStep. totalSteps defaults to 3, which makes step 3
 * the save step.
 */
@Composable
fun CreateHabitNavigationButtons(
    currentStep: Int,
    totalSteps: Int = 3,
    isEditing: Boolean,
    language: String,
    activeColor: Color,
    onDismiss: () -> Unit,
    onBackStep: () -> Unit,
    onNextStep: () -> Unit,
    onPerformSave: () -> Unit,
    modifier: Modifier = Modifier.Companion
) {
    // Reading the composition local subscribes this composable, so toggling e-ink mode higher in
    // the tree recomposes the footer with the new colors.
    val isEInkMode = LocalEInkMode.current
    // E-ink mode uses a single near-black color for high contrast
    val buttonColor = if (isEInkMode) Color(0xFF111115) else activeColor
    val borderColor = if (isEInkMode) Color(0xFF111115) else AppBorder
    // In e-ink mode the divider also drops its 0.6 alpha and draws at full opacity.
    val dividerColor = if (isEInkMode) Color(0xFF111115) else AppBorder.copy(alpha = 0.6f)
    // Using >= rather than == means a step past totalSteps still shows the save button. With the
    // default of 3, steps 3 and 4 both save, while steps 1 and 2 show Next.
    val isLastStep = currentStep >= totalSteps

    // The caller's modifier comes first, so any padding it adds sits outside the AppBg fill.
    Column(modifier = modifier.fillMaxWidth().background(AppBg)) {
        HorizontalDivider(thickness = 1.dp, color = dividerColor)
        Row(
            modifier = Modifier.Companion.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Companion.Top
        ) {
            // A currentStep of 1, or any lower value such as 0, shows Cancel wired to onDismiss.
            // From step 2 on, the same slot becomes Back wired to onBackStep. Both use weight 0.85
            // against the primary button's 1.15, so the space left after the 10 dp gap splits 42.5
            // % to 57.5 %.
            if (currentStep <= 1) {
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.Companion.weight(0.85f).height(50.dp).testTag("step_cancel_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(containerColor = AppCard, contentColor = TextPrimary),
                    border = BorderStroke(if (isEInkMode) 1.5.dp else 1.dp, borderColor)
                ) {
                    Text(
                        tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"),
                        fontWeight = FontWeight.Companion.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Companion.Ellipsis
                    )
                }
            } else {
                OutlinedButton(
                    onClick = onBackStep,
                    modifier = Modifier.Companion.weight(0.85f).height(50.dp).testTag("step_back_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(containerColor = AppCard, contentColor = TextPrimary),
                    border = BorderStroke(if (isEInkMode) 1.5.dp else 1.dp, borderColor)
                ) {
                    // With a null contentDescription the arrow is decorative, and the Text label
                    // carries the meaning for accessibility.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, modifier = Modifier.Companion.size(16.dp))
                    Spacer(modifier = Modifier.Companion.width(6.dp))
                    Text(
                        tr(language, "Zurück", "უკან", "上一步", "Back", "Retour"),
                        fontWeight = FontWeight.Companion.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Companion.Ellipsis
                    )
                }
            }

            // The test tag depends on the step. Step 1 gets next_step_rhythm_button and every
            // other step before the last gets next_step_extras_button, so with more than three
            // steps several steps share the extras tag.
            if (!isLastStep) {
                Button(
                    onClick = onNextStep,
                    modifier = Modifier.Companion.weight(1.15f).height(50.dp)
                        .testTag(if (currentStep == 1) "next_step_rhythm_button" else "next_step_extras_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonColor, contentColor = Color.Companion.White)
                ) {
                    // The label and icon are fixed to white against buttonColor in both modes,
                    // including the near-black e-ink fill.
                    Text(
                        tr(language, "Weiter", "შემდეგი", "下一步", "Next", "Suivant"),
                        color = Color.Companion.White,
                        fontWeight = FontWeight.Companion.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Companion.Ellipsis
                    )
                    Spacer(modifier = Modifier.Companion.width(6.dp))
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.Companion.size(18.dp),
                        tint = Color.Companion.White
                    )
                }
            } else {
                // The save button keeps the same weight, height, shape and colors as Next, so the
                // row layout stays the same when the last step is reached. Only the callback, tag,
                // icon position and label change.
                Button(
                    onClick = onPerformSave,
                    modifier = Modifier.Companion.weight(1.15f).height(50.dp).testTag("step_create_habit_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonColor, contentColor = Color.Companion.White)
                ) {
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.Companion.size(18.dp), tint = Color.Companion.White)
                    Spacer(modifier = Modifier.Companion.width(6.dp))
                    // isEditing only switches the label between Save and Create Habit.
                    // onPerformSave is called either way, so telling an update from a new habit is
                    // left to the caller.
                    Text(
                        if (isEditing) tr(
                            language,
                            "Speichern",
                            "შენახვა",
                            "保存",
                            "Save",
                            "Enregistrer"
                        )
                        else tr(
                            language,
                            "Gewohnheit erstellen",
                            "შექმნა",
                            "创建习惯",
                            "Create Habit",
                            "Créer l'habitude"
                        ),
                        color = Color.Companion.White,
                        fontWeight = FontWeight.Companion.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Companion.Ellipsis
                    )
                }
            }
        }
    }
}
