/*
 * Keyboard action handler that moves focus to whichever field minuteFocusRequester is attached to,
 * ignoring the action scope.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class MinuteFocusAction(private val minuteFocusRequester: FocusRequester) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        minuteFocusRequester.requestFocus()
    }
}
