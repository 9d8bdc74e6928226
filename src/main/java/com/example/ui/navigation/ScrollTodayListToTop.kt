/*
 * Jumps the given list to its first item at zero offset, without animation.
 */
package com.example.ui.navigation

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollTodayListToTop(todayListState: LazyListState) {
    todayListState.scrollToItem(index = 0, scrollOffset = 0)
}
