package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class CustomReminderConfirmAction(
    private val initialHour: Int?,
    private val initialMin: Int?,
    private val onConfirm: (Int, Int) -> Unit,
    private val hourStr: MutableState<String>,
    private val minuteStr: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Falls back to the initial time, then to 08:00, when the fields are empty or invalid
        val hr = hourStr.value.toIntOrNull() ?: initialHour ?: 8
        val mn = minuteStr.value.toIntOrNull() ?: initialMin ?: 0
        // Out-of-range numbers are clamped rather than replaced by the fallback, so "27" becomes
        // 23 and "75" becomes 59.
        onConfirm(hr.coerceIn(0, 23), mn.coerceIn(0, 59))
    }
}
