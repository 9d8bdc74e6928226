/*
 * Renders the perfect days card as a lazy list item inside a full-width, start-aligned column,
 * passing along the current PerfectDaysStats value and the accent color. Reading
 * perfectDaysStats.value during composition makes the card redraw when that state changes. The
 * remembered callback records each explanation click as a pair in activeExplanation, replacing any
 * earlier pair.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.PerfectDaysStats
import com.example.ui.screens.stats.OverallPerfectDaysCard

internal class OverallStatsPerfectDaysItem(private val language: kotlin.String, private val accentColor: Color, private val perfectDaysStats: State<PerfectDaysStats>, private val activeExplanation: MutableState<Pair<String, String>?>) {
  @Composable()
  public operator fun invoke(item: LazyItemScope) {
    // Perfect days statistics
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.spacedBy(10.dp),
      horizontalAlignment = Alignment.Start
    ) {
      // The column's 10 dp spacing only applies between two or more children, so with just this
      // card it adds no gap.
      OverallPerfectDaysCard(
        stats = perfectDaysStats.value,
        language = language,
        accentColorArgb = accentColor,
        onExplanationClick = remember { { t: String, e: String -> activeExplanation.value = Pair(t, e) } },
      )
    }
  }
}
