package com.example.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Tap handler for TodayScreen: tapping blank space clears focus and hides the keyboard.
 */
internal class ClearFocusOnTapHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : (Offset) -> Unit {
    /**
     * The tap position is ignored; any tap reaching this handler clears focus.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") offset: Offset) {
        focusManager.clearFocus()
        // A null controller only skips hiding; focus is still cleared.
        keyboardController?.hide()
    }
}
