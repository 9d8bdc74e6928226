/*
 * Selects an explanation by writing its title and text as a single pair into shared Compose state.
 */
package com.example.ui.screens

internal class ExplanationSelectedAction(private val activeExplanation: androidx.compose.runtime.MutableState<Pair<String, String>?>) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
