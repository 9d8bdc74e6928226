/*
 * Callback that stores a title and explanation pair in Compose state, replacing whatever pair was
 * set before.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ActiveExplanationSet(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : Function2<String, String, Unit> {
    override fun invoke(
        title: String,
        explanation: String,
    ) {
        activeExplanation.value = title to explanation
    }
}
