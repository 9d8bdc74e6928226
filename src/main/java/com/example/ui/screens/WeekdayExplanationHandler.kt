/*
 * Weekday section callback: each call replaces the shared state's value with the given
 * title-and-explanation pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

/** Weekday frequency explanation setter. */
internal class WeekdayExplanationHandler(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : Function2<String, String, Unit> {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
