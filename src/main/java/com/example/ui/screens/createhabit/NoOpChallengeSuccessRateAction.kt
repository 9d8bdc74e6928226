/*
 * Callback taking an Int that ignores it and does nothing.
 */
package com.example.ui.screens.createhabit

internal object NoOpChallengeSuccessRateAction : (Int) -> Unit {
    override fun invoke(i: Int) {
        // No-op
    }
}
