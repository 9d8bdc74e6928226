/*
 * Writes each reported saturation value into the shared saturation state as is, without clamping.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState

internal class SaturationChanged(
    private val currentSat: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        currentSat.floatValue = value
    }
}
