/*
 * Filters typed minute text: at most two digits are kept as the shown text, and the numeric minute
 * changes only when those digits parse to 0 through 59.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class MinuteInputFilter(
    private val minuteStrState: MutableState<String>,
    private val minuteState: MutableState<Int>
) : (String) -> Unit {
    override fun invoke(v: String) {
        val digits = v.filter { it.isDigit() }.take(2)
        minuteStrState.value = digits
        val n = digits.toIntOrNull()
        // For "75" the text shows "75" while the minute keeps its previous value.
        if (n != null && n in 0..59) minuteState.value = n
    }
}
