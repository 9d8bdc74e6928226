/*
 * Forwards a title and explanation, in that order, to onExplanationClick without changing either.
 */
package com.example.ui.screens.stats

internal object FocusHighlightsExplanationClickHandler {
    operator fun invoke(
        onExplanationClick: (String, String) -> Unit,
        title: String,
        explanation: String,
    ) { onExplanationClick(title, explanation) }
}
