/*
 * Callback passed to the perfect-days card; each call replaces activeExplanation with the given
 * title and explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class PerfectDaysExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
