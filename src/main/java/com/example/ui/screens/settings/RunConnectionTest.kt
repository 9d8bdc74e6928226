/*
 * Click handler that starts a connection test. It checks that a server URL is entered, marks the
 * test as running, and passes the URL state and credentials to resolveEndpointInBackground with an
 * OnUrlResolved callback. The running flag set here is cleared only inside testConnection, after a
 * result arrives.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import com.example.tr

import kotlinx.coroutines.CoroutineScope

class RunConnectionTest(
    private val lang: String,
    private val serverUrlDelegate: MutableState<String>,
    private val testStatusMessageDelegate: MutableState<String?>,
    private val isTestingConnectionDelegate: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val usernameDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val detailedTestLogDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val url = serverUrlDelegate.value
        // A blank URL, including one made only of whitespace, stops here with a prompt message and
        // leaves the running flag unchanged.
        if (url.isBlank()) {
            testStatusMessageDelegate.value = tr(lang, "Bitte Server-URL eingeben", "\u10e8\u10d4\u10d8\u10e7\u10d5\u10d0\u10dc\u10d4\u10d7 URL", "\u8bf7\u8f93\u5165\u670d\u52a1\u5668 URL", "Please enter server URL", "Entrez l'URL")
            return
        }
        isTestingConnectionDelegate.value = true
        // Clearing the old message keeps the previous outcome from showing while the new test
        // runs.
        testStatusMessageDelegate.value = null
        // The endpoint is resolved first; the connection test runs on the resolved URL.
        resolveEndpointInBackground(coroutineScope, serverUrlDelegate, usernameDelegate, passwordDelegate,
            OnUrlResolved(coroutineScope, usernameDelegate, passwordDelegate, isTestingConnectionDelegate, testStatusMessageDelegate, detailedTestLogDelegate))
    }
}
