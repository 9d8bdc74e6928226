/*
 * Animates the scroll state to maxValue, its farthest position, suspending until the animation
 * ends.
 */
package com.example.ui.screens.stats

import androidx.compose.foundation.ScrollState

internal object ScrollHeatmapToEnd {
    suspend operator fun invoke(
        scrollState: ScrollState,
    ) { scrollState.animateScrollTo(scrollState.maxValue) }
}
