/*
 * Handles the date picker's confirm action by storing the picked day in selectedTargetDate and
 * then closing the dialog.
 */
package com.example.ui.screens.settings

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

private class DatePickerConfirmAction(
    private val datePickerState: androidx.compose.material3.DatePickerState,
    private val selectedTargetDate: androidx.compose.runtime.MutableState<LocalDate?>,
    private val showDatePickerDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no selection the previous date is kept; the millis are read in UTC, so 0 becomes
        // 1970-01-01.
        datePickerState.selectedDateMillis?.let { millis ->
            selectedTargetDate.value =
                Instant.ofEpochMilli(millis).atZone(ZoneId.of("UTC")).toLocalDate()
        }
        showDatePickerDialog.value = false
    }
}
