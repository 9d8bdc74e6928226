/*
 * Callback taking two Strings that ignores both and does nothing.
 */
package com.example.ui.screens.createhabit

internal object NoOpGoalInfoDialogAction : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        // No-op
    }
}
