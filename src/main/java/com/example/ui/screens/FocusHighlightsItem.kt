/*
 * Renders the focus highlights card as one lazy list item, passing the current habit statistics
 * list and the language to OverallFocusHighlightsCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.data.HabitStatModel
import com.example.ui.screens.stats.OverallFocusHighlightsCard

/** Lazy list item showing the focus highlights card. */
class FocusHighlightsItem(
    private val language: String,
    private val habitsWithStats: State<List<HabitStatModel>>,
    private val activeExplanation: MutableState<Pair<String, String>?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading habitsWithStats.value here recomposes the item when the list changes; the
        // remembered setter routes explanation requests into activeExplanation.
        OverallFocusHighlightsCard(
            habitsWithStats.value,
            language,
            remember { FocusExplanationSetter(activeExplanation) }
        )
    }
}
