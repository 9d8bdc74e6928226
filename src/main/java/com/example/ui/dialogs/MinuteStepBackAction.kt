/*
 * Moves the minute back by 15, reading the typed text first and the stored minute otherwise, then
 * stores the result as a number and zero-padded string.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class MinuteStepBackAction(
    private val minuteStrState: MutableState<String>,
    private val minuteState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // From 10, (10 + 45) % 60 = 55; values off the quarter-hour stay off it.
        val cur = minuteStrState.value.toIntOrNull() ?: minuteState.value
        // 15 minutes back, wrapping within the hour
        val n = (cur + 45) % 60
        minuteState.value = n
        minuteStrState.value = n.toString().padStart(2, '0')
    }
}
