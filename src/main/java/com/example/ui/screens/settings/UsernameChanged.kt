/*
 * Stores the edited username and clears the status message, just as PasswordChanged does for the
 * password.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class UsernameChanged(
    private val usernameDelegate: MutableState<String>,
    private val testStatusMessageDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        usernameDelegate.value = value
        testStatusMessageDelegate.value = null
    }
}
