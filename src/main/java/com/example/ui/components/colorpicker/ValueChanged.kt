/*
 * Writes each reported brightness value into the shared value state as is, without clamping.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState

internal class ValueChanged(
    private val currentVal: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        currentVal.floatValue = value
    }
}
