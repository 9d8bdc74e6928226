/*
 * Runs the data-layer connection test with the current username and password, then clears the
 * running flag. It maps the SyncResult to a short status line plus a detailed log, which
 * CopyErrorLog can copy. Success clears the log, and each failure type records the URL together
 * with its own details.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import com.example.data.sync.SyncResult

suspend fun testConnection(
    resolvedUrl: String,
    usernameDelegate: MutableState<String>,
    passwordDelegate: MutableState<String>,
    isTestingConnectionDelegate: MutableState<Boolean>,
    testStatusMessageDelegate: MutableState<String?>,
    detailedTestLogDelegate: MutableState<String?>
) {
    // The qualified name selects the data-layer function, because this function has the same name.
    // The credentials are read here, when the test runs, not when it was requested.
    val result = com.example.data.sync.testConnection(resolvedUrl, usernameDelegate.value, passwordDelegate.value)
    // The flag is cleared before branching, so every outcome ends the running state.
    isTestingConnectionDelegate.value = false
    when (result) {
        is SyncResult.Success -> {
            testStatusMessageDelegate.value = "\u2713 ${result.message}"
            detailedTestLogDelegate.value = null
        }
        is SyncResult.AuthError -> {
            testStatusMessageDelegate.value = "\u2717 Anmeldefehler (HTTP 401/403)"
            // The log includes the username but not the password.
            detailedTestLogDelegate.value = "URL: $resolvedUrl\nBenutzer: ${usernameDelegate.value}\n${result.message}"
        }
        is SyncResult.NetworkError -> {
            testStatusMessageDelegate.value = "\u2717 ${result.message}"
            detailedTestLogDelegate.value = "URL: $resolvedUrl\nFehler: ${result.message}"
        }
        is SyncResult.ServerError -> {
            testStatusMessageDelegate.value = "\u2717 HTTP ${result.code}: ${result.message}"
            detailedTestLogDelegate.value = "URL: $resolvedUrl\nHTTP ${result.code}: ${result.message}"
        }
        else -> {
            testStatusMessageDelegate.value = "\u2717 Verbindung fehlgeschlagen"
            detailedTestLogDelegate.value = "URL: $resolvedUrl\nErgebnis: $result"
        }
    }
}
