/*
 * Records the streak chip's offset inside the stored parent, plus its size, into shared state on
 * each layout pass.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

internal class StreakChipPositionCapture(
    private val parentCoordinates: MutableState<LayoutCoordinates?>,
    private val streakChipPos: MutableState<Pair<Offset, Size>?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Until the parent has reported its coordinates, there is nothing to measure against, so
        // nothing is written.
        val parent = parentCoordinates.value ?: return
        // localPositionOf needs both layouts attached, so detached coordinates are skipped.
        if (!parent.isAttached || !coords.isAttached) return

        // Offset.Zero is the chip's top-left corner, mapped into the parent's coordinate space.
        val offset = parent.localPositionOf(coords, Offset.Zero)
        streakChipPos.value = offset to coords.size.toSize()
    }
}
