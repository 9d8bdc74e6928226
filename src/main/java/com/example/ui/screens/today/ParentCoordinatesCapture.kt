/*
 * Stores each set of layout coordinates it receives in shared state, which the position captures
 * use as their reference parent.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class ParentCoordinatesCapture(
    private val parentCoordinates: MutableState<LayoutCoordinates?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        parentCoordinates.value = it
    }
}
