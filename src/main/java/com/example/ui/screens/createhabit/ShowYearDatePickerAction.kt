/*
 * Sets the shared showYearDatePicker flag to true, and repeated calls leave it true.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableState

internal fun ShowYearDatePickerAction(
    showYearDatePicker: MutableState<Boolean>
) {
    showYearDatePicker.value = true
}
