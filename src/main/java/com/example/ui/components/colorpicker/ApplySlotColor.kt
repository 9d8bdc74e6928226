/*
 * Loads a saved slot's hex color into the picker by marking the slot as selected, then parsing the
 * hex and splitting it into the hue, saturation, value and alpha states.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

internal class ApplySlotColor(
    private val selectedSlotIndex: MutableState<Int?>,
    private val currentHue: MutableFloatState,
    private val currentSat: MutableFloatState,
    private val currentVal: MutableFloatState,
    private val currentAlpha: MutableFloatState
) : (Int, String) -> Unit {
    override fun invoke(index: Int, hex: String) {
        // This runs before parsing, so the slot stays selected even when its hex fails to parse.
        selectedSlotIndex.value = index
        try {
            val color = Color(android.graphics.Color.parseColor(hex))
            val hsv = FloatArray(3)
            android.graphics.Color.colorToHSV(color.toArgb(), hsv)
            // A NaN hue is replaced with 0, so the hue state always holds a number.
            currentHue.floatValue = if (hsv[0].isNaN()) 0f else hsv[0]
            currentSat.floatValue = hsv[1]
            currentVal.floatValue = hsv[2]
            currentAlpha.floatValue = color.alpha
        } catch (e: Exception) {
            // An unparsable slot color leaves the current color unchanged
        }
    }
}
