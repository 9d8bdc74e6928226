/*
 * Callback that only sets the flag asking for the start date picker to be shown.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenStartDatePicker(
    private val showStartDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showStartDatePicker.value = true
    }
}
