/*
 * Strength card callback: each call replaces the shared state's value with a new
 * title-and-explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

/** Strength card explanation setter. */
internal class StrengthCardExplanationHandler(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
