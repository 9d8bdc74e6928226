/*
 * Draws a circular timer gauge on a Compose Canvas as six stacked layers: a dark filled disc, an
 * optional violet radial glow, sixty tick marks, a full outer ring, a progress arc and a dot at
 * the arc's tip. Later layers paint over earlier ones, so the draw order decides what overlaps.
 * The function keeps no state; every frame is built only from its parameters.
 */
package com.example.ui.components.dialogs.addvalue

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.primaryViolet
import kotlin.math.cos
import kotlin.math.sin

/**
 * A sweepFraction of 1 fills the whole ring; glowAlpha and glowScale are read only while
 * isTimerRunning is true.
 */
@Composable
fun CircularTimerGaugeCanvas(
    sweepFraction: Float,
    isTimerRunning: Boolean,
    hasActiveSession: Boolean,
    glowAlpha: Float,
    glowScale: Float,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier.fillMaxSize()) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        val center = Offset(cx, cy)
        // The 12dp margin from the shorter side keeps the 9dp ring stroke and the 6dp tip dot
        // inside the canvas.
        val outerR = size.minDimension / 2f - 12.dp.toPx()
        // The filled track sits 14dp inside the ring, which leaves a visible gap between the disc
        // and the outer ring.
        val trackR = outerR - 14.dp.toPx()

        // Layer 1: Base track fill
        drawCircle(color = Color(0xFF13141E), radius = trackR, center = center)

        // Layer 2: Animated radial glow
        if (isTimerRunning || hasActiveSession) {
            // With a session but no running timer, the glow is fixed at alpha 0.14 and 55% of the
            // track radius, so it stays faint and still.
            val base = if (isTimerRunning) glowAlpha else 0.14f
            val r = trackR * if (isTimerRunning) glowScale else 0.55f
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        primaryViolet.copy(alpha = 0.85f * base),
                        primaryViolet.copy(alpha = base * 0.4f),
                        primaryViolet.copy(alpha = base * 0.1f),
                        Color.Transparent,
                    ),
                    center = center,
                    radius = r,
                ),
                radius = r,
                center = center,
            )
        }

        // Layer 3: 60 tick marks just inside the track edge
        repeat(60) { i ->
            val angle = Math.toRadians((i * 6f - 90f).toDouble())
            // Each tick is 6 degrees apart, offset by -90 so i = 0 sits at 12 o'clock; every fifth
            // tick (0, 5, … 55) is major, giving 12 hour-style marks.
            val isMajor = i % 5 == 0
            val innerOff = if (isMajor) 7.dp.toPx() else 4.dp.toPx()
            val tickColor = if (isMajor) primaryViolet.copy(alpha = 0.80f) else Color(0xFF424458)
            val tickWidth = if (isMajor) 2.dp.toPx() else 1.dp.toPx()
            // Each tick starts 4dp inside the track edge and runs inward 7dp if major or 4dp if
            // minor.
            drawLine(
                color = tickColor,
                start = Offset(
                    (cx + (trackR - 4.dp.toPx()) * cos(angle)).toFloat(),
                    (cy + (trackR - 4.dp.toPx()) * sin(angle)).toFloat(),
                ),
                end = Offset(
                    (cx + (trackR - 4.dp.toPx() - innerOff) * cos(angle)).toFloat(),
                    (cy + (trackR - 4.dp.toPx() - innerOff) * sin(angle)).toFloat(),
                ),
                strokeWidth = tickWidth,
                cap = StrokeCap.Round,
            )
        }

        // Layer 4: Outer ring base (full circle)
        drawCircle(
            color = Color(0xFF232438),
            radius = outerR,
            center = center,
            style = Stroke(9.dp.toPx()),
        )

        // Layer 5: Sweep arc (clockwise from 12 o'clock)
        val sweep = sweepFraction * 360f
        // A sweep of zero or less draws neither the arc nor the tip dot.
        if (sweep > 0f) {
            drawArc(
                color = primaryViolet,
                startAngle = -90f,
                sweepAngle = sweep,
                useCenter = false,
                topLeft = Offset(cx - outerR, cy - outerR),
                size = Size(outerR * 2f, outerR * 2f),
                style = Stroke(9.dp.toPx(), cap = StrokeCap.Round),
            )

            // Layer 6: Leading dot (bright head at arc tip)
            val tipA = Math.toRadians((-90f + sweep).toDouble())
            // For example, sweepFraction 0.25 gives a sweep of 90, tipA of 0 radians and a dot at
            // (cx + outerR, cy), which is 3 o'clock.
            val dotX = (cx + outerR * cos(tipA)).toFloat()
            val dotY = (cy + outerR * sin(tipA)).toFloat()
            drawCircle(color = Color.White, radius = 6.dp.toPx(), center = Offset(dotX, dotY))
            // The smaller dark circle uses the track colour, so the tip reads as a white ring
            // rather than a solid dot.
            drawCircle(color = Color(0xFF13141E), radius = 2.5.dp.toPx(), center = Offset(dotX, dotY))
        }
    }
}
