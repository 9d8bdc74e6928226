/*
 * Writes each received day count straight into the shared integer state, with no range check.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

private class IntervalDaysChangeHandler(private val intervalDays: MutableIntState) : (Int) -> Unit {
    override fun invoke(value: Int) {
        intervalDays.intValue = value
    }
}
