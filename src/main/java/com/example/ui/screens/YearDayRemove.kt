/*
 * Callback that removes a date string from the year day list; a date not in the list leaves it
 * unchanged.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class YearDayRemove(
    private val selectedYearDays: MutableState<List<String>>,
) : Function1<String, Unit> {
    override fun invoke(dateStr: String) {
        selectedYearDays.value = selectedYearDays.value - dateStr
    }
}
