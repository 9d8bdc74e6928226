/*
 * Keyboard action handler that hides the software keyboard when a controller is present, then
 * clears focus from the focused field, ending text entry.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

private class KeyboardDoneAction(private val keyboardController: SoftwareKeyboardController?, private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        keyboardController?.hide()
        focusManager.clearFocus()
    }
}
