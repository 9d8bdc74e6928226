/*
 * Callback that writes the interval day count into an Int Compose state, with no range check.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal class IntervalDaysChange(
    private val intervalDays: MutableIntState,
) : Function1<Int, Unit> {
    override fun invoke(newValue: Int) {
        intervalDays.intValue = newValue
    }
}
