/*
 * Publishes a title and text pair into shared state observed by the UI.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Define a explicação ativa (título e texto).
 */
internal class ExplanationSetter(
    private val activeExplanationDelegate: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    /**
     * Each call replaces the previous pair, and this setter never clears it back to null.
     */
    override fun invoke(title: String, text: String) {
        activeExplanationDelegate.value = title to text
    }
}
