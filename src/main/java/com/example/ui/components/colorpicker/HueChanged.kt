/*
 * Writes each reported hue value into the shared hue state as is, without clamping.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState

internal class HueChanged(
    private val currentHue: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        currentHue.floatValue = value
    }
}
