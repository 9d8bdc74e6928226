/*
 * Tap callback that ignores the tap position, force-clears focus, and hides the keyboard when a
 * controller exists.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset

internal class ClearFocusOnTap(
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?
) : Function1<Offset, Unit> {
    override fun invoke(it: Offset) {
        focusManager.clearFocus(true)
        keyboardController?.hide()
    }
}
