/*
 * A callable object that puts a title and text pair into the shared explanation state, replacing
 * any previous value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class SuccessRateExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>
) : (String, String) -> Unit {
    override fun invoke(title: String, text: String) {
        activeExplanation.value = title to text
    }
}
