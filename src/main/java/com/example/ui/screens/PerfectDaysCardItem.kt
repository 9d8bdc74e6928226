/*
 * Renders the perfect-days stats card as one lazy list item, handing the current PerfectDaysStats,
 * language and accent colour to OverallPerfectDaysCard. Explanation requests from the card come
 * back through a PerfectDaysExplanationSetter, which writes a title and text pair into the
 * activeExplanation state shared with the owner.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.data.PerfectDaysStats
import com.example.ui.screens.stats.OverallPerfectDaysCard

/** Lazy list item showing the overall perfect-days card. */
class PerfectDaysCardItem(
    private val language: String,
    private val accentColor: Color,
    private val perfectDaysStats: State<PerfectDaysStats>,
    private val activeExplanation: MutableState<Pair<String, String>?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Reading value during composition subscribes this item, so a new stats value
            // recomposes it.
            val stats = perfectDaysStats.value
            // remember keeps one setter instance across recompositions instead of building a new
            // callback each time.
            OverallPerfectDaysCard(
                stats,
                language,
                accentColor,
                remember { PerfectDaysExplanationSetter(activeExplanation) }
            )
        }
    }
}
