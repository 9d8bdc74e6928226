package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class HourStepBackAction(
    private val hourStrState: MutableState<String>,
    private val hourState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cur = hourStrOf(hourStrState).toIntOrNull() ?: hourOf(hourState)
        // one hour back, wrapping from 0 to 23
        val n = (cur + 23) % 24
        setHour(hourState, n)
        // Writing the padded text back makes the field match the stepped value, for example "07".
        setHourStr(hourStrState, n.toString().padStart(2, '0'))
    }
}
