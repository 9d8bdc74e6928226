/*
 * Forwards each title and explanation pair, unchanged, to the wrapped two-string callback.
 */
package com.example.ui.screens.stats

private class FocusExplanationClickPrimary(
    private val onExplanationClick: (String, String) -> Unit
) : (String, String) -> Unit {

    override fun invoke(title: String, explanation: String) {
        onExplanationClick(title, explanation)
    }
}
