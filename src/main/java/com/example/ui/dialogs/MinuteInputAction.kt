/*
 * Handles each change to the minute text the way HourInputAction handles hours: digits only, at
 * most two, stored in minuteStr; a second digit ends entry.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class MinuteInputAction(private val keyboardController: SoftwareKeyboardController?, private val focusManager: FocusManager, private val minuteStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        val filtered = input.filter { it.isDigit() }.take(2)
        minuteStr.value = filtered
        if (filtered.length == 2) {
            val m = filtered.toIntOrNull() ?: 0
            // Two digits above 59, such as "75", are replaced by "59".
            if (m > 59) {
                minuteStr.value = "59"
            }
            // Two digits entered: close the keyboard
            keyboardController?.hide()
            focusManager.clearFocus()
        }
    }
}
