package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class HourStepForwardAction(
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cur = hourStrOf(hourStrState).toIntOrNull() ?: hourOf(hourState)
        // The current value is taken from typed text first, so "22" steps to 23 and 23 wraps to 0.
        val n = (cur + 1) % 24
        setHour(hourState, n)
        setHourStr(hourStrState, n.toString().padStart(2, '0'))
    }
}
