/*
 * Rebuilds each point's pixel position inside fixed dp paddings, spacing points evenly across the
 * width and scaling scores up the height, then picks the one closest to the tap in straight-line
 * distance. The shared selection state is set to that index or cleared.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.hypot

// Selects the chart point nearest to the tap, or clears the selection if none is within 44dp.
private class ScoreTrendLinePointSelector(
    private val scope: PointerInputScope,
    private val points: List<TrendPoint>,
    private val selectedPointIndex: MutableState<Int?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val leftPadding = with(scope) { 32.dp.toPx() }
        val rightPadding = with(scope) { 14.dp.toPx() }
        val topPadding = with(scope) { 22.dp.toPx() }
        val bottomPadding = with(scope) { 26.dp.toPx() }
        val graphWidth = scope.size.width - leftPadding - rightPadding
        val graphHeight = scope.size.height - topPadding - bottomPadding
        // Guards one point: dividing by zero would make step infinite and index 0 times it NaN.
        val stepX = if (points.size > 1) {
            graphWidth / (points.size - 1).toFloat()
        } else {
            graphWidth
        }

        val nearest = points.mapIndexed { index, point ->
            val normalized = point.score.coerceIn(0f, 100f) / 100f
            val y = topPadding + (1f - normalized) * graphHeight
            val pointX = leftPadding + index * stepX
            val distance = hypot((offset.x - pointX).toDouble(), (offset.y - y).toDouble())
            index to distance
        }.minByOrNull { it.second }

        // An empty list gives null and clears selection; ties keep the lower index.
        if (nearest != null && nearest.second < with(scope) { 44.dp.toPx() }) {
            selectedPointIndex.value = nearest.first
        } else {
            selectedPointIndex.value = null
        }
    }
}
