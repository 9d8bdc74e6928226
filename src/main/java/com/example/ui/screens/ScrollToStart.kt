package com.example.ui.screens

import androidx.compose.foundation.ScrollState

/** Scrolls the content back to the top. Suspending because ScrollState.scrollTo is a suspend fun. */
internal suspend fun scrollToStart(scrollState: ScrollState) {
    // Offset 0 is the top; scrollTo jumps there without animating.
    scrollState.scrollTo(0)
}
