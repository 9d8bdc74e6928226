/*
 * Renders the focus highlights card as a lazy list item, reading the habit stats list from its
 * State during composition so the card updates when that list changes. The remembered click
 * callback stores the two strings it receives as a pair in activeExplanation.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.data.HabitStatModel
import com.example.ui.screens.stats.OverallFocusHighlightsCard

internal class OverallStatsFocusHighlightsItem(private val language: kotlin.String, private val habitsWithStats: State<List<HabitStatModel>>, private val activeExplanation: MutableState<Pair<String, String>?>) {
  @Composable()
  public operator fun invoke(item: LazyItemScope) {
    // Focus highlights
    OverallFocusHighlightsCard(
      habitsWithStats = habitsWithStats.value,
      language = language,
      onExplanationClick = remember { { t: String, e: String -> activeExplanation.value = Pair(t, e) } },
    )
  }
}
