package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Pairs title with explanation and passes them to CreateHabitScreen's `activeExplanation`, the
 * held state.
 */
internal class ActiveExplanationUpdater(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
