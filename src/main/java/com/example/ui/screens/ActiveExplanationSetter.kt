package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Behaves the same as ActiveExplanationUpdater; both send the pair to
 * CreateHabitScreen's `activeExplanation`.
 */
internal class ActiveExplanationSetter(
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : (String, String) -> Unit {
    override fun invoke(title: String, explanation: String) {
        activeExplanation.value = title to explanation
    }
}
