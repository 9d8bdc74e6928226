/*
 * Keyboard-action callback that takes focus off the current field and hides the soft keyboard; the
 * hide step is skipped when the controller is null.
 */
package com.example.ui.components

private class ClearFocusOnKeyboardAction(
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?
) : Function1<androidx.compose.foundation.text.KeyboardActionScope, Unit> {
    override fun invoke(it: androidx.compose.foundation.text.KeyboardActionScope) {
        // Passing true forces focus to clear even if the focused node would keep it.
        focusManager.clearFocus(true)
        keyboardController?.hide()
    }
}
