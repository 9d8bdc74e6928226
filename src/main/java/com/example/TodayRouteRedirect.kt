/*
 * Redirects to the TODAY route with TodayNavOptions when a widget habit id is pending.
 */
package com.example

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

internal class TodayRouteRedirect(
    private val currentRoute: String?,
    private val navController: NavHostController,
    private val pendingWidgetHabitId: State<Int?>,
) {

    internal suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val pendingId = pendingWidgetHabitId.value
        // No navigation happens when nothing is pending, when the route captured at construction
        // is already TODAY, or when it is null.
        if (pendingId != null && currentRoute != "TODAY" && currentRoute != null) {
            navController.navigate("TODAY", TodayNavOptions(navController))
        }
    }
}
