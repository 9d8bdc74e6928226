/*
 * Sets the explanation to show as a title and text pair held in shared Compose state.
 */
package com.example.ui.screens

internal class SetActiveExplanationAction(private val activeExplanation: androidx.compose.runtime.MutableState<Pair<String, String>?>) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
