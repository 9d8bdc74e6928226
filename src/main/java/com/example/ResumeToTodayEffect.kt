package com.example

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

suspend fun resumeToTodayEffect(
    currentRoute: String?,
    navController: NavHostController,
    todayListState: LazyListState,
    resumeToTodayEvent: State<Long>,
    pendingWidgetHabitId: State<Int?>,
    deepLinkReviewMonth: State<Pair<Int, Int>?>,
    deepLinkReviewYear: State<Int?>,
    selectedTab: MutableState<String>,
) {
    val resumeValue = resumeToTodayEvent.value
    val pendingWidget = pendingWidgetHabitId.value
    val deepLinkMonth = deepLinkReviewMonth.value
    val deepLinkYear = deepLinkReviewYear.value

    // Resume only jumps to Today when no widget habit or review deep link is pending, so those
    // targets win. Zero means no resume event yet.
    if (resumeValue > 0L && pendingWidget == null && deepLinkMonth == null && deepLinkYear == null) {
        selectedTab.value = "TODAY"
        // Skips navigation when already on Today to avoid stacking it again, and at start-up
        // (no route yet: the nav graph is not set, and Today is the start destination).
        if (currentRoute != null && currentRoute != "TODAY") {
            navController.navigate("TODAY", TodayNavOptions(navController))
        }
        todayListState.scrollToItem(0)
    }
}
