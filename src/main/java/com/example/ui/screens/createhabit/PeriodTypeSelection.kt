/*
 * Turns a selected index into a period type, then reports the matching frequency, so both
 * callbacks always fire together and in that order.
 */
package com.example.ui.screens.createhabit

import kotlin.jvm.functions.Function1

private class PeriodTypeSelection(
    private val onPeriodTypeChange: (String) -> Unit,
    private val onFrequencyChange: (String) -> Unit
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        // Index 0 and any other value, including negatives, give WEEK. For example, 7 yields WEEK
        // and TIMES_WEEKLY.
        val nextType = when (index) {
            1 -> "MONTH"
            2 -> "YEAR"
            else -> "WEEK"
        }
        onPeriodTypeChange(nextType)
        onFrequencyChange(
            when (nextType) {
                "MONTH" -> "TIMES_MONTHLY"
                "YEAR" -> "TIMES_YEARLY"
                else -> "TIMES_WEEKLY"
            }
        )
    }

}
