/*
 * Closes the date picker dialog on dismiss without changing any selected date.
 */
package com.example.ui.screens.settings

private class DatePickerDismissAction(
    private val showDatePickerDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDatePickerDialog.value = false
    }
}
