/*
 * Timeframe variant of the explanation callback: each call overwrites activeExplanation with the
 * title and explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class TimeframeExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
