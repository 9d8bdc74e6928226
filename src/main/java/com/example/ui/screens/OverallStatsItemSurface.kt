/*
 * Wraps OverallStatsHeroCard as a full-width lazy list item and passes every parameter through
 * unchanged. The surface adds no background of its own and only gives the card its width and
 * rounded outline.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable internal fun LazyItemScope.OverallStatsItemSurface(
    isEInk: Boolean,
    accentColor: Color,
    language: String,
    currentYear: Int,
    selectedReviewYear: MutableState<Int>
) {
    // The transparent color means the surface paints nothing itself, while its 20dp shape still
    // clips the card content.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = Color.Transparent
    ) {
        // selectedReviewYear is passed as the mutable state rather than its value, so writes
        // through it reach the caller's state.
        OverallStatsHeroCard(isEInk = isEInk, accentColor = accentColor, language = language, currentYear = currentYear, selectedReviewYear = selectedReviewYear)
    }
}
