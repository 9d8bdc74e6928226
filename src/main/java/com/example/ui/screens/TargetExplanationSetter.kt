/*
 * A callable object used as onShowExplanation. Each call replaces the shared explanation state
 * with the given title and text.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class TargetExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : (String, String) -> Unit {
    override fun invoke(title: String, text: String) {
        activeExplanation.value = title to text
    }
}
