/*
 * Stores each typed server URL and clears the previous connection test message, since it belonged
 * to the old address.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class WebDavServerUrlChange(
    private val serverUrl: MutableState<String>,
    private val testStatusMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        serverUrl.value = it
        testStatusMessage.value = null
    }
}
