/*
 * Callback passed to the heatmap card; each call overwrites activeExplanation with a new title and
 * explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class HeatmapExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
