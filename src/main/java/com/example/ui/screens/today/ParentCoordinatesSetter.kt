/*
 * A layout callback that stores the latest parent coordinates in shared state. The position
 * updaters use that state as their reference frame.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

class ParentCoordinatesSetter(
    private val parentCoordinatesState: MutableState<LayoutCoordinates?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        parentCoordinatesState.value = it
    }
}
