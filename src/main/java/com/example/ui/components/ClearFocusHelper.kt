/*
 * Clears focus when the soft keyboard closes, by remembering whether the IME was shown and acting
 * when visibility flips to hidden. A back handler is registered only while the keyboard is or was
 * just visible, so back first clears focus and hides the keyboard.
 */
package com.example.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ClearFocusOnKeyboardDismiss() {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val imeVisible = WindowInsets.isImeVisible
    // Remembered across recompositions so that a real hide can be told apart from the initial
    // hidden state, which must not clear focus.
    var wasImeVisible by remember { mutableStateOf(false) }

    LaunchedEffect(imeVisible) {
        if (imeVisible) {
            wasImeVisible = true
        } else if (wasImeVisible) {
            // Keyboard just closed
            focusManager.clearFocus(force = true)
            wasImeVisible = false
        }
    }

    // Intercept back button to clear focus and hide the keyboard
    if (wasImeVisible || imeVisible) {
        BackHandler {
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
            wasImeVisible = false
        }
    }
}
