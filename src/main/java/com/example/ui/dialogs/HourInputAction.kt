/*
 * Cleans each hour edit down to at most two digits, stores it in hourStr, and after the second
 * digit sends focus to the minute field.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class HourInputAction(private val minuteFocusRequester: FocusRequester, private val hourStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        val filtered = input.filter { it.isDigit() }.take(2)
        hourStr.value = filtered
        if (filtered.length == 2) {
            val h = filtered.toIntOrNull() ?: 0
            // Two digits over 23, such as "45", are replaced by "23".
            if (h > 23) {
                hourStr.value = "23"
            }
            // Two digits entered: move on to the minute field
            minuteFocusRequester.requestFocus()
        }
    }
}
