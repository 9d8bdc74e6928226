/*
 * Draws a half-ring gauge: a full track arc across the top half, then a colored arc over it of the
 * given sweep. Both start at the left (180°) and run clockwise over the top.
 */
package com.example.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ProgressTrack

internal fun DrawScope.RingArcDrawer(sweepHalf: Float, ringColor: Color) {
    val strokeWidth = 18.dp.toPx()
    val strokeStyle = Stroke(width = strokeWidth, cap = StrokeCap.Round)
    // The bounds are inset by half the stroke so the stroke stays on the canvas. The height is
    // doubled so the arc's top half fills the canvas height. For example, a 300×150 px canvas with
    // an 18 px stroke gives 282×282 bounds at (9,9).
    val topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f)
    val ringArcSize = Size(size.width - strokeWidth, (size.height * 2f) - strokeWidth)

    drawArc(
        color = ProgressTrack,
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = false,
        topLeft = topLeft,
        size = ringArcSize,
        style = strokeStyle
    )
    // A zero or negative sweep draws no colored arc and leaves only the track.
    if (sweepHalf > 0f) {
        drawArc(
            color = ringColor,
            startAngle = 180f,
            sweepAngle = sweepHalf,
            useCenter = false,
            topLeft = topLeft,
            size = ringArcSize,
            style = strokeStyle
        )
    }
}
