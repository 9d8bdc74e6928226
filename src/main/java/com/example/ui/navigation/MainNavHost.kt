/*
 * Builds the app's NavHost, which starts on TODAY and maps each AppScreen route to its destination
 * composable. Shared inputs come from the caller and are handed to the destinations that use them:
 * the habit being edited, list scroll states, the first-habit hint flag and padding. Forward
 * navigation uses the enter/exit fade-and-slide transitions and back navigation uses the pop pair.
 * Most destinations are small classes that are constructed with their dependencies and then
 * invoked with the AnimatedContentScope and the back stack entry.
 */
package com.example.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.screens.TodayScreen
import kotlinx.coroutines.CoroutineScope

/** The app's routes; DETAIL and MORE take an argument ("DETAIL/{habitId}", "MORE?subpage={subpage}"). */
enum class AppScreen { TODAY, HABITS, STATS, PROFILE, CREATE, DETAIL, OVERALL_STATS, REORDER, MORE }

@Composable
fun MainNavHost(
    navController: NavHostController,
    viewModel: HabitsViewModel,
    currentLang: String,
    profileListState: LazyListState,
    todayListState: LazyListState,
    statsListState: LazyListState,
    editingHabit: Habit?,
    onEditHabitChange: (Habit) -> Unit,
    showCreateFirstHabitHint: Boolean,
    onShowCreateHintChange: (Boolean) -> Unit,
    onAddHabitTrigger: () -> Unit,
    allHabits: List<Habit>,
    innerPadding: PaddingValues,
    coroutineScope: CoroutineScope,
) {
    // Both actions are remembered per navController, so TodayScreen gets the same instances across
    // recompositions and new ones only when the controller changes. The edit action is given a
    // setter for the view model's editing habit together with the controller.
    val onEditHabit = remember(navController) { EditHabitAction({ viewModel.setEditingHabit(it) }, navController) }
    val onOpenSettings = remember(navController) { SubpageAction(navController) }
    // The four offset functions are passed as the slide offsets for push and pop. Each pair of
    // enter and exit transitions also fades.
    NavHost(
        navController = navController,
        startDestination = AppScreen.TODAY.name,
        enterTransition = { fadeIn() + slideInHorizontally(initialOffsetX = MainNavHostIdentity) },
        exitTransition = { fadeOut() + slideOutHorizontally(targetOffsetX = MainNavHostNegateFirst) },
        popEnterTransition = { fadeIn() + slideInHorizontally(initialOffsetX = MainNavHostNegateSecond) },
        popExitTransition = { fadeOut() + slideOutHorizontally(targetOffsetX = MainNavHostIdentitySecond) }
    ) {
        composable(AppScreen.TODAY.name) {
            // Plain remember, not rememberSaveable, so reorder mode lives only while this
            // destination stays composed.
            var isReorderMode by remember { mutableStateOf(false) }
            TodayScreen(
                viewModel = viewModel,
                language = currentLang,
                onAddClick = onAddHabitTrigger,
                onEditHabit = onEditHabit,
                onOpenSettings = onOpenSettings,
                showCreateFirstHabitHint = showCreateFirstHabitHint,
                onDismissFirstHabitHint = remember { DismissCreateHint(onShowCreateHintChange) },
                isReorderMode = isReorderMode,
                onReorderModeChange = { isReorderMode = it },
                listState = todayListState
            )
        }
        // CREATE reads editingHabit from the caller rather than from a route argument. Leaving the
        // wizard pops the back stack.
        composable(AppScreen.CREATE.name) { CreateHabitDestination(viewModel, editingHabit, currentLang) { navController.popBackStack() } }
        composable(AppScreen.REORDER.name) { ReorderDestinationContent(viewModel, currentLang, navController)(this, it) }
        // STATS gets its own callback that sets the view model's editing habit.
        composable(AppScreen.STATS.name) { StatsDestinationContent(viewModel, currentLang, navController, { viewModel.setEditingHabit(it) }, statsListState)(this, it) }
        composable(AppScreen.PROFILE.name) { MainNavHostContent(viewModel, currentLang, navController, profileListState)(this, it) }
        composable(AppScreen.OVERALL_STATS.name) { OverallStatsDestinationContent(viewModel, currentLang, navController)(this, it) }
        // habitId is declared IntType, so a route such as "DETAIL/5" delivers 5 as an Int in the
        // entry's arguments.
        composable("${AppScreen.DETAIL.name}/{habitId}", arguments = listOf(navArgument("habitId") { type = NavType.IntType })) {
            HabitDetailRoute(viewModel, innerPadding, navController, currentLang)(this, it)
        }
        // MORE is registered twice: once plain and once with an optional subpage query. Both
        // render SettingsDestinationContent, and on the plain route the subpage argument is
        // absent.
        composable(AppScreen.MORE.name) { SettingsDestinationContent(viewModel, currentLang, navController)(this, it) }
        // The subpage argument is nullable with a null default, so "MORE?subpage=x" and a bare
        // "MORE?subpage=" pattern both match this route.
        composable(
            "${AppScreen.MORE.name}?subpage={subpage}",
            arguments = listOf(navArgument("subpage") { type = NavType.StringType; nullable = true; defaultValue = null })
        ) { SettingsDestinationContent(viewModel, currentLang, navController)(this, it) }
    }
}
