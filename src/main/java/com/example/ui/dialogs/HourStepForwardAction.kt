/*
 * Steps the hour forward by one from the typed text, or the stored hour if that text doesn't
 * parse, and saves it as number and padded string.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class HourStepForwardAction(
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cur = hourStrState.value.toIntOrNull() ?: hourState.value
        // 23 becomes 0, shown as "00".
        val n = (cur + 1) % 24
        hourState.value = n
        hourStrState.value = n.toString().padStart(2, '0')
    }
}
