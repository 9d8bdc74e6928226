/*
 * Handles each edit of the hex field. The raw text is always stored, but the color states change
 * only when the text, with a # added if missing, has a parsable color length.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

internal class HexInputChanged(
    private val hexText: MutableState<String>,
    private val currentHue: MutableFloatState,
    private val currentSat: MutableFloatState,
    private val currentVal: MutableFloatState,
    private val currentAlpha: MutableFloatState
) : (String) -> Unit {
    override fun invoke(inputText: String) {
        // The text is stored before any check, so the field shows exactly what was typed, even
        // partial or invalid text.
        hexText.value = inputText
        // For example, "FF8800" becomes "#FF8800" (length 7) and "80FF8800" becomes "#80FF8800"
        // (length 9); any other length leaves the color states untouched.
        val cleaned = if (inputText.startsWith("#")) inputText else "#$inputText"
        // "#RRGGBB" is taken as fully opaque, "#AARRGGBB" carries its own alpha
        if (cleaned.length == 7) {
            // parseColor throws on non-hex characters such as "#GG0000", and the empty catch then
            // keeps the previous color.
            try {
                val color = Color(android.graphics.Color.parseColor(cleaned))
                val hsv = FloatArray(3)
                android.graphics.Color.colorToHSV(color.toArgb(), hsv)
                currentHue.floatValue = if (hsv[0].isNaN()) 0f else hsv[0]
                currentSat.floatValue = hsv[1]
                currentVal.floatValue = hsv[2]
                currentAlpha.floatValue = 1f
            } catch (e: Exception) {
            }
        } else if (cleaned.length == 9) {
            try {
                val color = Color(android.graphics.Color.parseColor(cleaned))
                val hsv = FloatArray(3)
                android.graphics.Color.colorToHSV(color.toArgb(), hsv)
                currentHue.floatValue = if (hsv[0].isNaN()) 0f else hsv[0]
                currentSat.floatValue = hsv[1]
                currentVal.floatValue = hsv[2]
                currentAlpha.floatValue = color.alpha
            } catch (e: Exception) {
            }
        }
    }
}
