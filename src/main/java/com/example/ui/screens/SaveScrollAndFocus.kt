/*
 * Animates the scroll back to the top, then after a short pause focuses the name field and shows
 * the keyboard.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun saveScrollAndFocus(
    scrollState: ScrollState,
    nameFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
) {
    scrollState.animateScrollTo(0)
    // animateScrollTo suspends until the scroll ends, so this 100 ms pause starts only once the
    // top is reached.
    delay(100)
    // A failure from requestFocus, such as an unattached requester, is swallowed so the caller
    // carries on.
    try {
        nameFocusRequester.requestFocus()
        keyboardController?.show()
    } catch (_: Exception) {
    }
}
