/*
 * Paints a ring of coloured arcs into a DrawScope, one for each nonzero status count, scaled by
 * the current value of animProgress. Each arc's share is its count over totalCount, and a total of
 * zero draws only a full track circle.
 */
package com.example.ui.screens.stats

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object SuccessRateRingDrawer {
    operator fun invoke(
        ringScope: DrawScope,
        animProgress: Animatable<Float, AnimationVector1D>,
        totalCount: Int,
        ringTrackColor: Color,
        doneCount: Int,
        doneColor: Color,
        missedCount: Int,
        missedColor: Color,
        skippedCount: Int,
        skippedColor: Color,
        pendingCount: Int,
        pendingColor: Color,
    ) {
        val animatedProgress = animProgress.value
        val strokeWidth = ringScope.run { 16.dp.toPx() }
        val arcStyle = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        // Insetting by half the stroke width keeps the 16 dp stroke, which straddles the arc path,
        // inside the canvas.
        val topLeft = Offset(strokeWidth / 2, strokeWidth / 2)
        val arcSize = Size(
            ringScope.size.width - strokeWidth,
            ringScope.size.height - strokeWidth,
        )

        if (totalCount == 0) {
            ringScope.drawArc(
                color = ringTrackColor,
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = arcStyle,
            )
        } else {
            // Dropping zero counts means they neither draw nor claim a gap.
            val statusCounts = listOf(
                Pair(doneCount, doneColor),
                Pair(missedCount, missedColor),
                Pair(skippedCount, skippedColor),
                Pair(pendingCount, pendingColor),
            ).filter { it.first > 0 }
            // A lone segment gets no gap, so at full progress it closes into a whole circle.
            val gapDegrees = if (statusCounts.size > 1) 6f else 0f
            val totalDegrees = (360f - gapDegrees * statusCounts.size) * animatedProgress
            // -90° is twelve o'clock, since drawArc measures clockwise from three o'clock. For
            // example, with done 3, missed 1, total 4 and progress 1, totalDegrees is 348: done
            // sweeps 261 from -90, and missed starts at 177 and sweeps 87.
            var currentAngle = -90f
            statusCounts.forEach { (count, color) ->
                val sweep = (count.toFloat() / totalCount) * totalDegrees
                // At zero progress every sweep is 0, so nothing is drawn and the angle does not
                // advance.
                if (sweep > 0) {
                    ringScope.drawArc(
                        color = color,
                        startAngle = currentAngle,
                        sweepAngle = sweep,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = arcStyle,
                    )
                    currentAngle += sweep + gapDegrees
                }
            }
        }
    }
}
