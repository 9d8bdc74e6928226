/*
 * Callback that writes each new challenge mode string straight into Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ChallengeModeChange(
    private val challengeMode: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        challengeMode.value = it
    }
}
