/*
 * A suspend callback that jumps the given scroll state to position 0 instantly, without animation.
 */
package com.example.ui.screens

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

class ScrollToTopFirst(private val scrollState: ScrollState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the scroll completes.
        scrollState.scrollTo(0)
    }
}
