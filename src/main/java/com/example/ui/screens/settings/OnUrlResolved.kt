/*
 * Callback that receives a resolved URL and launches testConnection in the given scope. It passes
 * the shared form and status states along, so the suspend test can read the credentials and write
 * its outcome.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnUrlResolved(
    private val coroutineScope: CoroutineScope,
    private val usernameDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val isTestingConnectionDelegate: MutableState<Boolean>,
    private val testStatusMessageDelegate: MutableState<String?>,
    private val detailedTestLogDelegate: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(resolvedUrl: String) {
        // launch is needed because invoke is not a suspend function, while testConnection is.
        coroutineScope.launch {
            testConnection(resolvedUrl, usernameDelegate, passwordDelegate, isTestingConnectionDelegate, testStatusMessageDelegate, detailedTestLogDelegate)
        }
    }
}
