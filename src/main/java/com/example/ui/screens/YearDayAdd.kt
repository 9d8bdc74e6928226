/*
 * Callback that appends a date string to the selected year days and skips dates already present.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class YearDayAdd(
    private val selectedYearDays: MutableState<List<String>>,
) : Function1<String, Unit> {
    override fun invoke(dateStr: String) {
        if (dateStr !in selectedYearDays.value) {
            selectedYearDays.value = selectedYearDays.value + dateStr
        }
    }
}
