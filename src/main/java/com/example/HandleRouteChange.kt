/*
 * Keeps tab state in step with the current route: a main-tab route becomes selectedTab, and any
 * route other than CREATE clears the habit being edited.
 */
package com.example

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.example.ui.HabitsViewModel

internal suspend fun handleRouteChange(
    currentRoute: String?,
    mainTabRoutes: Set<String>,
    todayListState: LazyListState,
    statsListState: LazyListState,
    profileListState: LazyListState,
    viewModel: HabitsViewModel,
    selectedTab: MutableState<String>,
    previousRoute: MutableState<String?>,
) {
    if (currentRoute != null) {
        if (currentRoute in mainTabRoutes) {
            if (selectedTab.value != currentRoute) {
                selectedTab.value = currentRoute
            }
            // Auto-scroll to top when switching tabs
            val previous = previousRoute.value
            // Scrolls only when switching between two different main tabs, so a first arrival or
            // re-entering the same tab keeps its position.
            if (previous != null && previous in mainTabRoutes && previous != currentRoute) {
                when (currentRoute) {
                    "STATS" -> statsListState.scrollToItem(0)
                    "TODAY" -> todayListState.scrollToItem(0)
                    "PROFILE" -> profileListState.scrollToItem(0)
                }
            }
        }
        // Non-tab routes are recorded too, so coming back from one of them does not scroll.
        previousRoute.value = currentRoute
    }
    if (currentRoute != "CREATE") {
        viewModel.setEditingHabit(null)
    }
}
