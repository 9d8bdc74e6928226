package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class MinuteStepBackAction(
    private val minuteStrState: MutableState<String>,
    private val minuteState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cur = minuteStrOf(minuteStrState).toIntOrNull() ?: minuteOf(minuteState)
        // 15 minutes back, wrapping within the hour
        val n = (cur + 45) % 60
        setMinute(minuteState, n)
        setMinuteStr(minuteStrState, n.toString().padStart(2, '0'))
    }
}
