/*
 * Applies a preset reminder time. It hides the keyboard and clears focus, then writes the preset
 * hour and minute into both the numeric and the text states.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ApplyCustomReminderTimeAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val ph: Int,
    private val pm: Int,
    private val parts: List<String>,
    private val hour: MutableState<Int>,
    private val minute: MutableState<Int>,
    private val hourStr: MutableState<String>,
    private val minuteStr: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
        focusManager.clearFocus()
        hour.value = ph
        minute.value = pm
        // parts needs at least two entries, or this indexing throws. Index 0 goes to the hour text
        // and index 1 to the minute text.
        hourStr.value = parts[0]
        minuteStr.value = parts[1]
    }
}
