/*
 * Click handler for the onboarding Back button that animates the pager one page back.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPreviousPage(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : Function0<Unit> {
    override fun invoke() {
        // currentPage is read when the coroutine runs, not when the button is pressed.
        coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
    }
}
