/*
 * On each layout callback, stores the streak chip's offset within the stored parent coordinates
 * and its size in pixels.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

class StreakChipPosUpdater(
    private val parentCoordinatesState: MutableState<LayoutCoordinates?>,
    private val streakChipPosState: MutableState<Pair<Offset, Size>?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        val parent = parentCoordinatesState.value
        // If the parent is missing or either layout is detached, the old value is kept, because
        // localPositionOf needs attached coordinates.
        if (parent != null && parent.isAttached && coords.isAttached) {
            val pos = parent.localPositionOf(coords, Offset.Zero)
            streakChipPosState.value = pos to coords.size.toSize()
        }
    }
}
