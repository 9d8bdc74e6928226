/*
 * Handles a bottom-tab tap. STATS is refused with a localized toast when there is no unarchived
 * habit. Otherwise the handler marks the tab selected and navigates while saving and restoring
 * each tab's state. It then scrolls that tab's list to the top in a coroutine.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.example.data.Habit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HabitTapHandler(
    private val context: Context,
    private val todayListState: LazyListState,
    private val statsListState: LazyListState,
    private val profileListState: LazyListState,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val allHabitsForPopup: State<List<Habit>>,
    private val language: State<String>,
    private val selectedTab: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(targetRoute: String) {
        // Block STATS if no active habits exist
        if (targetRoute == "STATS" && allHabitsForPopup.value.filter { !it.isArchived }.isEmpty()) {
            // Shows the notice and returns before any tab state or navigation changes.
            Toast.makeText(context, tr(language.value, "Erstelle zuerst eine Gewohnheit, um Statistiken zu sehen.", "შექმენით ჩვევა ჯერ სტატისტიკის სანახავად.", "请先创建一个习惯以查看统计数据。", "Create a habit first to view statistics."), Toast.LENGTH_SHORT).show()
            return
        }
        // Only the three main tabs have a list, so any other route yields null and skips
        // scrolling.
        val scrollState = when (targetRoute) {
            "TODAY" -> todayListState
            "STATS" -> statsListState
            "PROFILE" -> profileListState
            else -> null
        }
        // Update tab before navigation
        selectedTab.value = targetRoute
        navController.navigate(targetRoute) {
            // Pops back to the start destination and saves the popped tabs' state, so restoreState
            // can bring it back when that tab is chosen again.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
        // Scroll to top without blocking navigation
        coroutineScope.launch {
            // Launched after navigate, so the scroll does not hold up navigation.
            scrollState?.scrollToItem(0)
        }
    }
}
