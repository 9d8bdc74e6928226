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
    // The credentials are read here, after endpoint resolution, so edits made during resolution
    // are used.
    val result = com.example.data.sync.testConnection(resolvedUrl, getUsername(usernameDelegate), getPassword(passwordDelegate))
    // The busy flag drops before any outcome is shown, so the spinner stops on failures too.
    setIsTestingConnection(isTestingConnectionDelegate, false)
    when (result) {
        is SyncResult.Success -> {
            setTestStatusMessage(testStatusMessageDelegate, "\u2713 ${result.message}")
            // A success clears any log left over from an earlier failed attempt.
            setDetailedTestLog(detailedTestLogDelegate, null)
        }
        is SyncResult.AuthError -> {
            // The detailed log carries the URL and username but never the password.
            setTestStatusMessage(testStatusMessageDelegate, "\u2717 Anmeldefehler (HTTP 401/403)")
            setDetailedTestLog(
                detailedTestLogDelegate,
                "URL: $resolvedUrl\nBenutzer: ${getUsername(usernameDelegate)}\n${result.message}",
            )
        }
        is SyncResult.NetworkError -> {
            setTestStatusMessage(testStatusMessageDelegate, "\u2717 ${result.message}")
            setDetailedTestLog(detailedTestLogDelegate, "URL: $resolvedUrl\nFehler: ${result.message}")
        }
        is SyncResult.ServerError -> {
            setTestStatusMessage(testStatusMessageDelegate, "\u2717 HTTP ${result.code}: ${result.message}")
            setDetailedTestLog(detailedTestLogDelegate, "URL: $resolvedUrl\nHTTP ${result.code}: ${result.message}")
        }
        else -> {
            // Any other result kind gets a generic message, and its string form goes into the log.
            setTestStatusMessage(testStatusMessageDelegate, "\u2717 Verbindung fehlgeschlagen")
            setDetailedTestLog(detailedTestLogDelegate, "URL: $resolvedUrl\nErgebnis: $result")
        }
    }
}
