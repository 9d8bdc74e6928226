/*
 * Confirms the chosen time: for hour and minute it prefers the typed text, falls back to the
 * stored number when the text doesn't parse, clamps into range and passes both to onConfirm.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class ReminderConfirmAction(
    private val onConfirm: (hour: Int, minute: Int) -> Unit,
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>,
    private val minuteStrState: MutableState<String>,
    private val minuteState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Typed "30" is clamped to 23; empty text uses the stored hour.
        val h = (hourStrState.value.toIntOrNull() ?: hourState.value).coerceIn(0, 23)
        val m = (minuteStrState.value.toIntOrNull() ?: minuteState.value).coerceIn(0, 59)
        onConfirm(h, m)
    }
}
