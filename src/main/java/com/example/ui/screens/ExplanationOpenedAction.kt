/*
 * Records which explanation to show by storing its title and text together as one pair in shared
 * Compose state.
 */
package com.example.ui.screens

internal class ExplanationOpenedAction(private val activeExplanation: androidx.compose.runtime.MutableState<Pair<String, String>?>) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
