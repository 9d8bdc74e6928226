/*
 * Click handler for the onboarding Next button that scrolls the pager one page forward or, on the
 * last page, calls onFinish instead.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdvanceOrFinish(
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val onFinish: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Page 4 is the last step; advancing from there finishes onboarding
        if (pagerState.currentPage < 4) {
            // Runs in a coroutine because the scroll animation suspends.
            coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
        } else {
            onFinish()
        }
    }
}
