/*
 * A callable object for the trend card. Each call overwrites the shared explanation state with a
 * new title and text pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class TrendExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : (String, String) -> Unit {
    override fun invoke(title: String, text: String) {
        activeExplanation.value = title to text
    }
}
