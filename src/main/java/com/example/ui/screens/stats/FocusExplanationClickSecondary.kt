/*
 * Passes every title and explanation pair straight through to the callback given at construction.
 */
package com.example.ui.screens.stats

private class FocusExplanationClickSecondary(
    private val onExplanationClick: (String, String) -> Unit
) : (String, String) -> Unit {

    override fun invoke(title: String, explanation: String) {
        onExplanationClick(title, explanation)
    }
}
