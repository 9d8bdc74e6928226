/*
 * Callback taking a String that ignores it and does nothing.
 */
package com.example.ui.screens.createhabit

internal object NoOpChallengeModeAction : (String) -> Unit {
    override fun invoke(it: String) {
        // No-op
    }
}
