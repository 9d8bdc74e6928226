/*
 * Moves the minute forward by 15 from the typed text or, failing that, the stored minute, keeping
 * number and padded string in step.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class MinuteStepForwardAction(
    private val minuteStrState: MutableState<String>,
    private val minuteState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cur = minuteStrState.value.toIntOrNull() ?: minuteState.value
        // 50 gives (50 + 15) % 60 = 5, shown as "05".
        val n = (cur + 15) % 60
        minuteState.value = n
        minuteStrState.value = n.toString().padStart(2, '0')
    }
}
