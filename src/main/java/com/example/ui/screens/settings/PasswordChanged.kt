/*
 * Stores the edited password and clears the status message, so a result from an earlier test no
 * longer shows against changed credentials.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class PasswordChanged(
    private val passwordDelegate: MutableState<String>,
    private val testStatusMessageDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        passwordDelegate.value = value
        testStatusMessageDelegate.value = null
    }
}
