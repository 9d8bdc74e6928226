/*
 * Steps the hour back by one and writes both the number and a two-digit string, so the shown text
 * and the stored hour agree afterwards.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class HourStepBackAction(
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Typed text wins over the stored hour, even out of range: "30" gives (30 + 23) % 24 = 6.
        val cur = hourStrState.value.toIntOrNull() ?: hourState.value
        // one hour back, wrapping from 0 to 23
        val n = (cur + 23) % 24
        hourState.value = n
        hourStrState.value = n.toString().padStart(2, '0')
    }
}
