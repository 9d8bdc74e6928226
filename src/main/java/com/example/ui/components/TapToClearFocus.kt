/*
 * Suspending pointer-input block that watches for taps and clears focus and hides the keyboard on
 * each one, through ClearFocusOnTap.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

private class TapToClearFocus(
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(p1: PointerInputScope) {
        // detectTapGestures keeps suspending and handling taps until this pointer-input scope is
        // cancelled.
        p1.detectTapGestures(onTap = ClearFocusOnTap(focusManager, keyboardController))
    }
}
