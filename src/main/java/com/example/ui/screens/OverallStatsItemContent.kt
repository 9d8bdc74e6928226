/*
 * Supplies a lazy list item body that wraps the overall statistics card in a full-width surface
 * with a 20 dp rounded shape. The class is a function object over LazyItemScope, so it can be
 * passed where item content is expected. Each call forwards its four constructor values unchanged
 * to OverallStatsCardContent.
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

private class OverallStatsItemContent(
    private val accentColor: Color,
    private val language: String,
    private val currentYear: Int,
    private val selectedReviewYear: MutableState<Int>,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(scope) {
            // A transparent color and zero shadow and tonal elevation mean the surface adds no
            // fill or shadow, only its rounded shape.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                color = Color.Transparent,
                shadowElevation = 0.dp,
                tonalElevation = 0.dp,
            ) {
                // The year goes in as a MutableState, so the card can both read and change the
                // selected review year.
                OverallStatsCardContent(
                    accentColor = accentColor,
                    language = language,
                    currentYear = currentYear,
                    selectedReviewYear = selectedReviewYear,
                )
            }
        }
    }
}
