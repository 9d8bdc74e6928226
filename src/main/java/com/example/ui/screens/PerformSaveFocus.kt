/*
 * Scrolls back to the top, then focuses the name field and shows the software keyboard.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

private suspend fun performSaveFocus(
    scrollState: ScrollState,
    nameFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    scrollState.animateScrollTo(0)
    delay(100)
    // Exceptions from requesting focus or showing the keyboard are dropped, so callers never see
    // them.
    try {
        nameFocusRequester.requestFocus()
        keyboardController?.show()
    } catch (_: Exception) {}
}
