/*
 * Draws the habit wizard's three-step progress header as equal-width columns, each with a thin bar
 * above a clickable chip. HabitWizardStepper derives each step's selected and completed flags from
 * currentStep. It passes them, with an animated bar color, to WizardStepColumn, which picks
 * container, border and label colors from those flags and the e-ink flag. Tapping a chip only
 * reports that step's number through onStepSelected, so the caller owns currentStep and must
 * supply a new value for the header to change. With LocalEInkMode on, fixed colors replace
 * activeColor and progressTrack.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun HabitWizardStepper(
    currentStep: Int,
    activeColor: Color,
    language: String,
    onStepSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isEInk = LocalEInkMode.current
    val activeBar = if (isEInk) Color(0xFF111115) else activeColor
    val inactiveBar = if (isEInk) Color(0xFFDADAE0) else progressTrack

    // Step numbers are fixed at 1 to 3, and each step carries its own test tag; the labels come
    // from tr with the given language.
    val steps = listOf(
        Triple(1, tr(language, "Idee", "იდეა", "名称样式", "Basics", "Idée"), "wizard_step_1"),
        Triple(2, tr(language, "Rhythmus", "რიტმი", "频率目标", "Rhythm", "Rythme"), "wizard_step_2"),
        Triple(3, tr(language, "Extras", "დამატებითი", "进阶确认", "Extras", "Options"), "wizard_step_3"),
    )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        steps.forEach { (number, label, tag) ->
            val selected = number == currentStep
            // With currentStep 2, step 1 is completed, step 2 is selected and step 3 is neither. A
            // currentStep of 0 or less leaves all three plain, and 4 or more marks all three
            // completed.
            val completed = number < currentStep
            val barColor by animateColorAsState(
                targetValue = when {
                    // Bars fill for completed and selected steps alike, so with currentStep 2 the
                    // first two bars animate to activeBar; the per-number label keeps each step's
                    // animation distinct.
                    number <= currentStep -> activeBar
                    else -> inactiveBar
                },
                label = "wizard_bar_color_$number",
            )
            // weight(1f) gives the three columns equal width whatever their label length, and the
            // step's own activeBar is passed on so e-ink mode reaches the chip colors too.
            WizardStepColumn(
                stepNumber = number,
                label = label,
                isSelected = selected,
                isCompleted = completed,
                barColor = barColor,
                activeColor = activeBar,
                isEInk = isEInk,
                onClick = { onStepSelected(number) },
                modifier = Modifier
                    .weight(1f)
                    .testTag(tag),
            )
        }
    }
}

@Composable
private fun WizardStepColumn(
    stepNumber: Int,
    label: String,
    isSelected: Boolean,
    isCompleted: Boolean,
    barColor: Color,
    activeColor: Color,
    isEInk: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Order matters here: selected wins over completed, and in e-ink mode a completed step gets no
    // tint and falls through to appCard.
    val containerColor = when {
        isSelected && isEInk -> Color(0xFF111115)
        isSelected -> activeColor.copy(alpha = 0.14f)
        isCompleted && !isEInk -> activeColor.copy(alpha = 0.06f)
        else -> appCard
    }
    // A selected border follows activeColor, which in e-ink mode is already the fixed bar color
    // handed down as activeBar.
    val borderColor = when {
        isSelected -> activeColor
        isEInk -> Color(0xFF111115)
        else -> appBorder
    }
    val labelColor = when {
        // A white label keeps contrast on the filled container chosen above for a selected e-ink
        // step.
        isSelected && isEInk -> Color.White
        isSelected -> activeColor
        isCompleted -> textPrimary
        else -> textSecondary
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Durchgängige Leiste pro Spalte — volle Breite des Kreuzungsfeldes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(CircleShape)
                .background(barColor),
        )
        // The whole chip is the tap target; its height never drops below 38dp, and its border
        // thickens from 1dp to 1.5dp when selected.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 38.dp),
            shape = RoundedCornerShape(11.dp),
            color = containerColor,
            border = BorderStroke(if (isSelected) 1.5.dp else 1.dp, borderColor),
            onClick = onClick,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Completed steps swap the number prefix for a check mark tinted like the bar. The
                // icon has no content description.
                if (isCompleted) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        tint = if (isEInk) textPrimary else activeColor,
                        modifier = Modifier.size(14.dp),
                    )
                    Spacer(Modifier.width(4.dp))
                } else {
                    Text(
                        text = "$stepNumber.",
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        color = labelColor,
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // The label is cut to one line with an ellipsis because each column only gets a
                // third of the row.
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = when {
                        // Selected and completed steps are both bold, so only steps not yet
                        // reached use Medium.
                        isSelected -> FontWeight.Bold
                        isCompleted -> FontWeight.Bold
                        else -> FontWeight.Medium
                    },
                    color = labelColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
