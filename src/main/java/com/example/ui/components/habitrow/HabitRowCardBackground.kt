/*
 * Paints a habit row card's background in layers behind its content, in a fixed order: the filled
 * rounded card, an optional dashed anchor line with a progress trail, a pulsing aura, a completion
 * flash, and finally the border stroke. The caller supplies the animated values each frame, and
 * this modifier only turns them into geometry, alpha and brushes. Later draws cover earlier ones,
 * so the border always lands on top. In e-ink mode the aura and flash are skipped and the border
 * becomes a dark solid stroke.
 */
package com.example.ui.components.habitrow

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.failedRed
import com.example.ui.theme.habitOrange
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.successGreen
import com.example.ui.theme.textSecondary
import kotlin.math.PI
import kotlin.math.sin

/**
 * The progress arguments are used as fractions of a distance or alpha, so a stackLineFlowProgress
 * above 1 would push the trail past lineBottom.
 */
fun Modifier.habitRowCardBackground(
    animatedBgColor: Color,
    animatedBorderColor: Color,
    anchorName: String?,
    stackLineFlowProgress: Float,
    isStackAuraActive: Boolean,
    stackTargetEffectProgress: Float,
    pulseAlpha: Float,
    popProgress: Float,
    isPaused: Boolean,
    isCompleted: Boolean,
    isFailed: Boolean,
    isRest: Boolean = false,
    isEInk: Boolean = false
): Modifier = drawBehind {
    drawRoundRect(
        color = animatedBgColor,
        cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx())
    )

    // 1. Stacked Anchor Line
    if (anchorName != null) {
        val lineX = 40.dp.toPx()
        // The line starts 25dp above the card's top edge, so it reaches up into the space above
        // this row.
        val lineTop = -25.dp.toPx()
        // The line ends 24dp above the card's vertical centre, so for a 100dp card it runs from
        // -25dp to 26dp, a length of 51dp.
        val lineBottom = (size.height / 2) - 24.dp.toPx()
        val lineLen = (lineBottom - lineTop).coerceAtLeast(1f)

        drawLine(
            color = textSecondary.copy(alpha = 0.22f),
            start = Offset(lineX, lineTop),
            end = Offset(lineX, lineBottom),
            strokeWidth = 2.5.dp.toPx(),
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f)
        )

        if (stackLineFlowProgress > 0f) {
            // The trail's end moves linearly down the line, so with the 51dp example and progress
            // 0.5 it sits at -25 + 25.5 = 0.5dp.
            val progressY = lineTop + (lineLen * stackLineFlowProgress)

            // Outer soft glow of progressing trail
            drawLine(
                color = primaryViolet.copy(alpha = 0.35f * stackLineFlowProgress),
                start = Offset(lineX, lineTop),
                end = Offset(lineX, progressY),
                strokeWidth = 6.dp.toPx(),
                cap = StrokeCap.Round
            )
            // Inner solid line
            drawLine(
                brush = Brush.verticalGradient(
                    colors = listOf(primaryViolet.copy(alpha = 0.85f), primaryViolet, Color(0xFFE0C3FC)),
                    startY = lineTop,
                    endY = progressY.coerceAtLeast(lineTop + 1f)
                ),
                start = Offset(lineX, lineTop),
                end = Offset(lineX, progressY),
                strokeWidth = 3.5.dp.toPx(),
                cap = StrokeCap.Round
            )

            // While the flow is under 0.99, a white-cored node marks the moving tip. Once it
            // reaches 0.99, a pulsing glow sits at lineBottom instead.
            if (stackLineFlowProgress < 0.99f) {
                // Travelling node
                drawCircle(
                    color = primaryViolet.copy(alpha = 0.6f),
                    radius = 6.5.dp.toPx(),
                    center = Offset(lineX, progressY)
                )
                drawCircle(
                    color = Color.White,
                    radius = 3.5.dp.toPx(),
                    center = Offset(lineX, progressY)
                )
            } else {
                // Target lock-in glow
                drawCircle(
                    color = primaryViolet.copy(alpha = 0.45f * (pulseAlpha + 0.3f)),
                    radius = 5.5.dp.toPx(),
                    center = Offset(lineX, lineBottom)
                )
            }
        }
    }

    // 2. Stack pulse aura
    val isActuallyIdle = !isCompleted && !isFailed && !isPaused && !isRest
    // The aura is drawn only for an idle row, meaning not completed, failed, paused or resting,
    // and never in e-ink mode.
    if (!isEInk && isStackAuraActive && isActuallyIdle) {
        // The aura grows by up to 6dp in each dimension, and the -3dp topLeft below centres that
        // growth, so it spills 3dp past every edge.
        val auraWidth = size.width + (6.dp.toPx() * stackTargetEffectProgress)
        val auraHeight = size.height + (6.dp.toPx() * stackTargetEffectProgress)
        // For example, with full progress and pulseAlpha 0.7, the aura alpha is 1 × 0.22 × 1.0 =
        // 0.22.
        val auraAlpha = stackTargetEffectProgress * (0.22f * (pulseAlpha + 0.3f))

        drawRoundRect(
            color = primaryViolet.copy(alpha = auraAlpha),
            topLeft = Offset(
                x = -3.dp.toPx() * stackTargetEffectProgress,
                y = -3.dp.toPx() * stackTargetEffectProgress
            ),
            size = Size(auraWidth, auraHeight),
            cornerRadius = CornerRadius(18.dp.toPx(), 18.dp.toPx())
        )
    }

    // 3. Completion flash
    if (!isEInk && popProgress > 0f && popProgress < 1f) {
        // The sine gives zero alpha at both ends of the pop and a peak of 0.38 at popProgress 0.5.
        val flashAlpha = sin(popProgress * PI.toFloat()) * 0.38f

        drawRoundRect(
            brush = Brush.horizontalGradient(
                colors = listOf(
                    successGreen.copy(alpha = flashAlpha),
                    Color(0xFFFFD54F).copy(alpha = flashAlpha * 0.6f),
                    successGreen.copy(alpha = flashAlpha)
                )
            ),
            cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx())
        )
    }

    // 4. Border Stroke properties
    val calculatedStrokeWidth = if (isEInk) {
        // In e-ink mode any non-idle state gets a thicker border, since there is no colour to tell
        // the states apart.
        if (!isActuallyIdle) {
            1.8.dp.toPx()
        } else {
            1.4.dp.toPx()
        }
    } else {
        if (popProgress > 0f && popProgress < 1f) {
            // The border swells with the flash: 1.2dp at the ends and 3.2dp at popProgress 0.5.
            1.2.dp.toPx() + (2.0.dp.toPx() * sin(popProgress * PI.toFloat()))
        } else if (isStackAuraActive && isActuallyIdle) {
            // The stack-target border widens from 1.5dp to 2.0dp as the effect progress goes from
            // 0 to 1.
            1.5.dp.toPx() + (0.5.dp.toPx() * stackTargetEffectProgress)
        } else {
            1.2.dp.toPx()
        }
    }

    // The branches are checked in order, so paused wins over completed, completed over rest, and
    // rest over failed when several flags are set.
    val borderBrush = if (isEInk) {
        SolidColor(Color(0xFF111115))
    } else {
        if (isPaused) {
            Brush.linearGradient(colors = listOf(habitOrange, habitOrange.copy(alpha = 0.4f), habitOrange))
        } else if (isCompleted) {
            Brush.linearGradient(colors = listOf(successGreen, successGreen.copy(alpha = 0.4f), successGreen))
        } else if (isRest) {
            Brush.linearGradient(colors = listOf(successGreen, successGreen.copy(alpha = 0.55f), successGreen))
        } else if (isFailed) {
            Brush.linearGradient(colors = listOf(failedRed, failedRed.copy(alpha = 0.4f), failedRed))
        } else if (isStackAuraActive && isActuallyIdle) {
            Brush.linearGradient(
                colors = listOf(
                    primaryViolet.copy(alpha = ((pulseAlpha + 0.3f) * stackTargetEffectProgress).coerceIn(0f, 1f)),
                    primaryViolet.copy(alpha = (stackTargetEffectProgress.coerceIn(0.3f, 1f))),
                    primaryViolet.copy(alpha = ((pulseAlpha + 0.3f) * stackTargetEffectProgress).coerceIn(0f, 1f))
                )
            )
        } else {
            // When no state applies, the border uses the caller's animated colour unchanged.
            SolidColor(animatedBorderColor)
        }
    }

    // The stroke is centred on the card outline, so half of its width falls outside the card
    // bounds.
    drawRoundRect(
        brush = borderBrush,
        cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx()),
        style = Stroke(calculatedStrokeWidth)
    )
}
