/*
 * Turns a selected index into WEEK, MONTH or YEAR for onSpecificTypeChange; any index other than 1
 * or 2 gives WEEK.
 */
package com.example.ui.screens.createhabit

import kotlin.jvm.functions.Function1

private class SpecificTypeSelection(
    private val onSpecificTypeChange: (String) -> Unit
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val nextType = when (index) {
            1 -> "MONTH"
            2 -> "YEAR"
            else -> "WEEK"
        }
        onSpecificTypeChange(nextType)
    }

}
