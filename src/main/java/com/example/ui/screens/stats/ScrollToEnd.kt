/*
 * Suspends while animating the scroll state to its maximum offset, the content's end.
 */
package com.example.ui.screens.stats

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(scrollState: ScrollState) {
    val maxScroll = scrollState.maxValue
    scrollState.animateScrollTo(maxScroll)
}
