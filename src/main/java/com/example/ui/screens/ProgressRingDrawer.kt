/*
 * Draws a semicircular gauge with two arcs starting at the left end (180°) and running clockwise
 * over the top: a full 180° track first, then a colored arc of sweepHalf degrees on top of it.
 */
package com.example.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.progressTrack

private class ProgressRingDrawer(
    private val sweepHalf: Float,
    private val ringColor: Color,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        val sw = scope.run { 18.dp.toPx() }
        val stroke = Stroke(width = sw, cap = StrokeCap.Round)
        // Insetting by half the stroke width keeps the thick stroke inside the draw area instead
        // of clipped at its edges.
        val pad = sw / 2
        val topLeft = Offset(pad, pad)
        // The oval is twice the area's height, so only its top half shows. For example, in a
        // 200×100 px area with an 18 px stroke, the oval is 182×182 at (9,9), centered on the
        // bottom edge with radius 91.
        val size = Size(scope.size.width - sw, scope.size.height * 2f - sw)

        scope.drawArc(
            color = progressTrack,
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = stroke,
        )

        // Only a positive sweep is drawn, so zero or negative progress leaves just the track.
        if (sweepHalf > 0f) {
            scope.drawArc(
                color = ringColor,
                startAngle = 180f,
                sweepAngle = sweepHalf,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = stroke,
            )
        }
    }
}
