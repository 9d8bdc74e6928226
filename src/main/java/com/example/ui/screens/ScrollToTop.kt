/*
 * Jumps the scroll position straight to the top, with no animation.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
