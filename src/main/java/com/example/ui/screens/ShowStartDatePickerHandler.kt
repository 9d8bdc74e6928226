/*
 * Sets the shared start-date picker flag to true on every call, whatever its current value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ShowStartDatePickerHandler(private val showStartDatePicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStartDatePicker.value = true
    }
}
