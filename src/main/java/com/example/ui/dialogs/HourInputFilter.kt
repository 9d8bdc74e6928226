/*
 * Filters typed hour text: at most two digits are kept as the shown text, and the numeric hour
 * changes only when those digits parse to 0 through 23.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class HourInputFilter(
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(v: String) {
        val digits = v.filter { it.isDigit() }.take(2)
        hourStrState.value = digits
        val n = digits.toIntOrNull()
        // For "3x0" the text becomes "30" but the hour keeps its old value; empty text leaves it
        // unchanged too.
        if (n != null && n in 0..23) hourState.value = n
    }
}
