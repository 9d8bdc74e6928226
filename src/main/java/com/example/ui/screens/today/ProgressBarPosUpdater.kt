/*
 * On each layout callback, records the progress bar's offset relative to the stored parent
 * coordinates, together with its size in pixels.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

class ProgressBarPosUpdater(
    private val parentCoordinatesState: MutableState<LayoutCoordinates?>,
    private val progressBarPosState: MutableState<Pair<Offset, Size>?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        val parent = parentCoordinatesState.value
        // Until the parent is known and both layouts are attached, this skips the update and keeps
        // the previous value, because localPositionOf needs attached coordinates.
        if (parent != null && parent.isAttached && coords.isAttached) {
            val pos = parent.localPositionOf(coords, Offset.Zero)
            progressBarPosState.value = pos to coords.size.toSize()
        }
    }
}
