/*
 * Writes each reported alpha value into the shared alpha state as is, without clamping or
 * conversion.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState

internal class AlphaChanged(
    private val currentAlpha: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        currentAlpha.floatValue = value
    }
}
