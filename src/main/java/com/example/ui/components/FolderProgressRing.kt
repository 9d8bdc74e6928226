/*
 * Draws a folder's progress ring around its icon. When progress is partial, it draws a faint
 * full-circle track and a round-capped arc that grows clockwise from the top. When that case fails
 * and the folder holds only optional habits, it draws a grey dashed circle instead. In every other
 * case nothing is drawn. All flags are fixed at construction, so a change in folder state needs a
 * new instance.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

internal class FolderProgressRing(
    private val isEmptyFolder: Boolean,
    private val isAllDone: Boolean,
    private val isAllFailed: Boolean,
    private val totalCount: Int,
    private val progressPercent: Float,
    private val themeColor: Color,
    private val isOnlyOptional: Boolean
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.run {
            // Partial progress gets a track plus progress arc; folders with only optional habits get a dashed ring
            if (!isEmptyFolder && !isAllDone && !isAllFailed && totalCount > 0 && progressPercent > 0f) {
                val strokeWidth = 3.0.dp.toPx()
                // Insetting by half the stroke keeps it inside the bounds. For example, a 3 dp
                // stroke at density 2 is 6 px; on a 48x48 px canvas the arc box is 42x42 at (3,3),
                // so the stroke's outer edge touches 0 and 48.
                val radius = strokeWidth / 2f
                val squareSize = Size(drawScope.size.width - strokeWidth, drawScope.size.height - strokeWidth)

                drawArc(
                    color = themeColor.copy(alpha = 0.25f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(radius, radius),
                    size = squareSize,
                    style = Stroke(width = strokeWidth)
                )
                // Starts at -90 degrees (the top) and sweeps clockwise, so 0.4 progress sweeps 144
                // degrees. The clamp stops values above 1 from drawing past a full circle; the
                // earlier check already excludes zero and below.
                drawArc(
                    color = themeColor,
                    startAngle = -90f,
                    sweepAngle = 360f * progressPercent.coerceIn(0f, 1f),
                    useCenter = false,
                    topLeft = Offset(radius, radius),
                    size = squareSize,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )
            } else if (isOnlyOptional) {
                // Same half-stroke inset as above, with a thinner 2 dp stroke. Round caps add 1 dp
                // to each end of every 5 dp dash, shrinking the 4 dp gaps to about 2 dp.
                val strokeWidth = 2.0.dp.toPx()
                val radius = strokeWidth / 2f
                val squareSize = Size(drawScope.size.width - strokeWidth, drawScope.size.height - strokeWidth)
                drawArc(
                    color = textSecondary.copy(alpha = 0.65f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(radius, radius),
                    size = squareSize,
                    style = Stroke(
                        width = strokeWidth,
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.0.dp.toPx(), 4.0.dp.toPx()), 0f)
                    )
                )
            }
        }
    }
}
