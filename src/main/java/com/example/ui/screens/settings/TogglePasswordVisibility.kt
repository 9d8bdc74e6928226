/*
 * Flips the shared password-visibility flag, so each call alternates between shown and hidden.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class TogglePasswordVisibility(
    private val showPasswordDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPasswordDelegate.value = !showPasswordDelegate.value
    }
}
