/*
 * Wraps a callback so that the keyboard is hidden and focus is cleared before the wrapped action
 * runs; a null keyboard controller only skips the hiding.
 */
package com.example.ui.dialogs

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class HideKeyboardThenAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
        focusManager.clearFocus()
        action()
    }
}
