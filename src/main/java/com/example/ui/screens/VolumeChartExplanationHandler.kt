/*
 * Info-click callback for the volume card: each call overwrites the shared state with a new
 * title-and-explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

/** Volume progression explanation setter. */
internal class VolumeChartExplanationHandler(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
