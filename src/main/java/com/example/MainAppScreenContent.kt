/*
 * Lays out the main app area: an outer full-screen box painted with the app background and offset
 * by the top inset, an inner box that hosts the navigation graph, and a gradient fade pinned to
 * the bottom. The State holders passed in are read here, and their current values are handed down
 * to MainNavHost. Reading them inside this composable means that a change to the language, the
 * editing habit, the hint flag or the popup habit list recomposes it. Hint changes flow back by
 * writing into the same MutableState.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.updateHabit
import com.example.ui.navigation.MainNavHost
import com.example.ui.theme.AppBg
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun MainAppScreenContent(
    innerPadding: PaddingValues,
    currentRoute: String?,
    navController: NavHostController,
    viewModel: HabitsViewModel,
    profileListState: androidx.compose.foundation.lazy.LazyListState,
    todayListState: androidx.compose.foundation.lazy.LazyListState,
    statsListState: androidx.compose.foundation.lazy.LazyListState,
    handleAddHabit: () -> Unit,
    coroutineScope: CoroutineScope,
    language: State<String>,
    editingHabit: State<Habit?>,
    showCreateFirstHabitHint: MutableState<Boolean>,
    allHabitsForPopup: State<List<Habit>>,
) {
    // Only the top inset of innerPadding is applied here. The whole PaddingValues is also
    // forwarded unchanged to MainNavHost.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppBg)
            .padding(top = innerPadding.calculateTopPadding()),
        contentAlignment = Alignment.TopCenter
    ) {
        // The inner box holds the navigation host, with its content aligned top-start inside the
        // outer top-centered box.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.fillMaxSize().widthIn(max = 680.dp),
            contentAlignment = androidx.compose.ui.Alignment.TopStart
        ) {
            // Passes current snapshot values rather than State objects. Habit edits are routed to
            // viewModel.updateHabit, and hint toggles become writes on showCreateFirstHabitHint.
            // handleAddHabit and coroutineScope are forwarded as they are.
            MainNavHost(
                navController = navController,
                viewModel = viewModel,
                currentLang = language.value,
                profileListState = profileListState,
                todayListState = todayListState,
                statsListState = statsListState,
                editingHabit = editingHabit.value,
                onEditHabitChange = { habit -> viewModel.updateHabit(habit) },
                showCreateFirstHabitHint = showCreateFirstHabitHint.value,
                onShowCreateHintChange = { show -> showCreateFirstHabitHint.value = show },
                onAddHabitTrigger = handleAddHabit,
                allHabits = allHabitsForPopup.value,
                innerPadding = innerPadding,
                coroutineScope = coroutineScope,
            )
        }

        // Bottom gradient fade overlay
        if (currentRoute != null && 
            !currentRoute.startsWith("DETAIL") && 
            currentRoute != "CREATE" && 
            currentRoute != "OVERALL_STATS" && 
            currentRoute != "REORDER" && 
            !currentRoute.startsWith("MORE") && 
            editingHabit.value == null) {
            // Shown only when the route is non-null, does not start with DETAIL or MORE, is not
            // CREATE, OVERALL_STATS or REORDER, and no habit is being edited. For example, TODAY
            // with editingHabit null shows it, while a route starting with DETAIL does not. The
            // 140 dp strip runs from transparent through 80% alpha to the solid app background.
            // Because it is declared after the nav host in the same Box, it is drawn on top of it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                AppBg.copy(alpha = 0.8f),
                                AppBg
                            )
                        )
                    )
            )
        }
    }
}
