/*
 * Draws the main screen's bottom navigation bar, centred and no wider than 680 dp, and only on
 * routes where it belongs. Tab taps go to a HabitTapHandler built from the screen's list states,
 * navigation controller, coroutine scope, popup habits, language and selected-tab state. The add
 * button calls handleAddHabit directly. The same selectedTab MutableState is read here and handed
 * to the handler.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.data.Habit
import com.example.ui.components.HabitBottomNavigation
import kotlinx.coroutines.CoroutineScope

internal class MainAppScreenBottomNavigation(
    private val currentRoute: String?,
    private val editingHabit: State<Habit?>,
    private val allHabitsForPopup: State<List<Habit>>,
    private val context: Context,
    private val language: State<String>,
    private val todayListState: LazyListState,
    private val statsListState: LazyListState,
    private val profileListState: LazyListState,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val handleAddHabit: () -> Unit,
    private val selectedTab: MutableState<String>
) {
    /**
     * currentRoute is a plain value fixed at construction, so a route change needs a new instance.
     * editingHabit is read during composition, so starting or ending an edit recomposes the bar.
     */
    @Composable
    operator fun invoke() {
        // The bar is hidden while no route is known, on detail, create, stats, reorder and "more" screens,
        // and while a habit is being edited.
        val showBottomBar = currentRoute != null &&
            !currentRoute.startsWith("DETAIL") &&
            currentRoute != "CREATE" &&
            currentRoute != "OVERALL_STATS" &&
            currentRoute != "REORDER" &&
            !currentRoute.startsWith("MORE") &&
            editingHabit.value == null
        // When the bar is hidden nothing is emitted, so no space is reserved for it.
        if (showBottomBar) {
        // A full-width outer box centres the capped inner box, so on wide screens the bar sits
        // mid-screen.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
        // In a 1000 dp window the bar is 680 dp wide, with 160 dp free on each side.
        Box(
            modifier = Modifier.widthIn(max = 680.dp),
            contentAlignment = Alignment.TopStart
        ) {
        // language.value is read here, so a language change recomposes the bar with the new value.
        HabitBottomNavigation(
            selectedTab = selectedTab.value,
            onTabSelected = remember(allHabitsForPopup, context, language, todayListState, statsListState, profileListState, navController, coroutineScope) {
                HabitTapHandler(
                    context = context,
                    todayListState = todayListState,
                    statsListState = statsListState,
                    profileListState = profileListState,
                    navController = navController,
                    coroutineScope = coroutineScope,
                    allHabitsForPopup = allHabitsForPopup,
                    language = language,
                    selectedTab = selectedTab
                )
            },
            onAddHabitClick = handleAddHabit,
            language = language.value
        )
        }
        }
        }
    }
}
