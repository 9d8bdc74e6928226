/*
 * Draws a full dashed circle in the secondary text color at 75% opacity, sized to the draw scope's
 * bounds.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

private object DashedRingDraw : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // No topLeft or size is given, so the circle fills the whole scope and the 1.6 dp
            // stroke is centered on its edge, with half falling outside the bounds. Round caps
            // lengthen each 2.5 dp dash by 0.8 dp at each end, leaving visible gaps of about 0.6
            // dp.
            drawArc(
                color = textSecondary.copy(alpha = 0.75f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(
                    width = 1.6.dp.toPx(),
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.5.dp.toPx(), 2.2.dp.toPx()), 0f)
                )
            )
        }
    }
}
