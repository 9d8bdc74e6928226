/*
 * Same sequence as saveScrollAndFocus but with a shorter pause: animated scroll to top, then focus
 * and keyboard.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun stepScrollAndFocus(
    scrollState: ScrollState,
    nameFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
) {
    scrollState.animateScrollTo(0)
    // The 80 ms pause begins only after the animated scroll finishes.
    delay(80)
    // Focus or keyboard failures are swallowed, so the scroll still counts.
    try {
        nameFocusRequester.requestFocus()
        keyboardController?.show()
    } catch (_: Exception) {
    }
}
