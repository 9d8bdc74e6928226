/*
 * Maps a tap position to the nearest plotted score point and stores its index, or clears the
 * selection. It rebuilds the chart layout from the pointer scope size and fixed dp paddings,
 * spacing points evenly across the width and placing scores 0–100 from bottom to top.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.hypot

@Suppress("FunctionName", "NOTHING_TO_INLINE")
internal class ScorePointPicker(
    private val scope: PointerInputScope,
    private val points: List<TrendPoint>,
    private val selectedPointIndex: MutableState<Int?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val padLeft = with(scope) { 32.dp.toPx() }
        val padRight = with(scope) { 14.dp.toPx() }
        val padTop = with(scope) { 22.dp.toPx() }
        val padBottom = with(scope) { 26.dp.toPx() }
        val width = scope.size.width.toFloat()
        val height = scope.size.height.toFloat()
        val chartWidth = width - padLeft - padRight
        val chartHeight = height - padTop - padBottom
        // With a single point the divisor is one, so that point sits at the left padding rather
        // than dividing by zero.
        val denominator = if (points.size > 1) (points.size - 1).toFloat() else 1f

        val nearest = points.mapIndexed { index, point ->
            val x = padLeft + (index.toFloat() / denominator) * chartWidth
            // A score of 75 lands a quarter of the chart height below the top padding;
            // out-of-range scores are clamped to the edges.
            val y = padTop + (1f - point.score.coerceIn(0f, 100f) / 100f) * chartHeight
            index to hypot((offset.x - x).toDouble(), (offset.y - y).toDouble())
        }.minByOrNull { (_, distance) -> distance }

        // An empty list, or a tap farther than 44dp from every point, clears the selection.
        if (nearest != null && nearest.second < with(scope) { 44.dp.toPx() }) {
            selectedPointIndex.value = nearest.first
        } else {
            selectedPointIndex.value = null
        }
    }
}
