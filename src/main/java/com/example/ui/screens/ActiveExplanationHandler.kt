/*
 * Packs a title and an explanation into one pair and writes it to the shared state, replacing any
 * earlier pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ActiveExplanationHandler(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
