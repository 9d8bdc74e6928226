/*
 * Shows the habit target section as a lazy-list item, giving it a remembered callback that writes
 * into the shared explanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.HabitDetailUiState
import com.example.ui.screens.habitdetail.HabitTargetSection
import kotlin.Pair

@Composable
fun LazyItemScope.HabitTargetItem(
    state: HabitDetailUiState,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>
) {
    // remember keeps this callback object stable across recompositions.
    val onExplain = remember { ShowExplanationFromTarget(activeExplanation) }
    HabitTargetSection(state, language, onExplain)
}
