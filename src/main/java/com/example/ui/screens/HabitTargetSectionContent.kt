/*
 * Shows HabitTargetSection as a lazy-list item. It passes the section the habit detail state and
 * the language. When the section asks for an explanation, a remembered TargetExplanationSetter
 * writes it into the shared activeExplanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.HabitDetailUiState
import com.example.ui.screens.habitdetail.HabitTargetSection

private class HabitTargetSectionContent(
    private val state: HabitDetailUiState,
    private val language: String,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // The setter is remembered without keys, so this item keeps one callback instance across
        // recompositions.
        HabitTargetSection(
            state = state,
            language = language,
            onShowExplanation = remember { TargetExplanationSetter(activeExplanation) }
        )
    }
}
