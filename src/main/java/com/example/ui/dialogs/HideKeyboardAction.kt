/*
 * Serves as a keyboard action handler that hides the software keyboard when a controller is
 * present, then clears focus; the action scope argument is not used.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager
) : (KeyboardActionScope) -> Unit {
    override fun invoke(action: KeyboardActionScope) {
        keyboardController?.hide()
        focusManager.clearFocus()
    }
}
