/*
 * Calling it replaces the shared nullable state with a new title-to-explanation pair, overwriting
 * any earlier pair.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ExplanationSetterAlt(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : (String, String) -> Unit {

    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
