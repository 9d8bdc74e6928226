/*
 * Forwards each title and explanation it receives to the wrapped click callback, unchanged.
 */
package com.example.ui.screens.stats

private class HeatmapExplanationHandler(
    private val onExplanationClick: (String, String) -> Unit
) : (String, String) -> Unit {

    override fun invoke(title: String, explanation: String) {
        onExplanationClick(title, explanation)
    }
}
