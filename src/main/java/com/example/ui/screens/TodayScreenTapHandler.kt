package com.example.ui.screens

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Tap handler that clears focus and hides the software keyboard.
 */
internal class TodayScreenTapHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : (Offset) -> Unit {
    /**
     * Focus is cleared before hiding, so a focused text field drops focus even when no keyboard
     * controller exists.
     */
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }
}
