/*
 * Sets the shared end-date picker flag to true on every call, whatever its current value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ShowEndDatePickerHandler(private val showEndDatePicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showEndDatePicker.value = true
    }
}
