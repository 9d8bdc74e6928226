/*
 * Renders the Stats tab as one lazy list fed by the view model's flows: a header item, then either
 * an empty-state item or an overall-strength card followed by one row per habit stat. Rows and the
 * header only change local state or call back. The action dialogs and the two sheets composed
 * after the list read that state and clear it on dismiss. A tapped day goes to
 * viewModel.toggleBinaryHabit with the opposite of the status its row currently shows.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.ui.HabitsViewModel
import com.example.ui.dialogs.ReviewArchiveDialog
import com.example.ui.dialogs.RewardsOverviewSheet
import com.example.ui.screens.stats.StatsHabitActionDialogs
import com.example.ui.screens.stats.StatsOverallCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBg
import com.example.ui.theme.habitStreakFlame
import com.example.ui.theme.primaryViolet
import com.example.ui.toggleBinaryHabit

/**
 * The Stats tab: header, overall strength and one card per habit. A card opens the habit's detail
 * route, a day tile toggles that day and a long press opens the habit's actions.
 */
@Composable
fun StatsScreen(
    viewModel: HabitsViewModel,
    currentLanguage: String,
    onAddClick: () -> Unit,
    onSettingsClick: (String) -> Unit,
    onOverallStatsClick: () -> Unit,
    onEditHabit: (Habit) -> Unit,
    onReorderClick: () -> Unit,
    listState: LazyListState
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // list keeps showing the last value until the screen is visible again.
    val items by viewModel.habitsWithStats.collectAsStateWithLifecycle()
    // Each entry is a pair. The rows get two parallel lists built from it, the seconds before the
    // firsts, so both keep the order of this list.
    val dayLabels by viewModel.statsDayNamesAndNumbers.collectAsStateWithLifecycle()
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val allLogs by viewModel.allLogs.collectAsStateWithLifecycle()
    val rewards by viewModel.allMilestoneRewards.collectAsStateWithLifecycle()
    val accentColor by viewModel.accentColor.collectAsStateWithLifecycle()
    // Kept as a State rather than delegated, so rows receive the State itself while the dialogs
    // read its current value.
    val allFolders = viewModel.allFolders.collectAsStateWithLifecycle()
    val isEInk = LocalEInkMode.current
    // In e-ink mode this one colour replaces the header's primary, accent and flame colours; the
    // empty state and the overall card still get accentColor.
    val ink = Color(0xFF111115)

    // Left undelegated so rows can set it on a long press; a non-null value asks
    // StatsHabitActionDialogs to show that habit's actions.
    val longPressedHabit = remember { mutableStateOf<Habit?>(null) }
    // Set through onRequestDelete and onRequestArchive from the dialogs and cleared again by their
    // dismiss callbacks.
    var deleteConfirmHabit by remember { mutableStateOf<Habit?>(null) }
    var archiveConfirmHabit by remember { mutableStateOf<Habit?>(null) }
    // Passed to the header as State objects so it can raise them; the sheets at the end lower them
    // on dismiss.
    val showRewardsOverview = remember { mutableStateOf(false) }
    val showReviewArchive = remember { mutableStateOf(false) }

    // Keyed on both lists, so the total is recomputed only when habits or logs change, not on
    // every recomposition.
    val totalStrength = remember(allHabits, allLogs) { HabitCalculationEngine.calculateTotalStrength(allHabits, allLogs) }
    // A reward counts when it has an unlock time and is not redeemed: unlockedAt 0 is skipped,
    // while unlockedAt 5 with isRedeemed false is counted.
    val redeemableRewardsCount = rewards.count { it.unlockedAt > 0L && !it.isRedeemed }
    // Remembered on onSettingsClick so the same lambda survives recompositions; id 7 navigates to
    // "DETAIL/7".
    val onStatItemClick: (Int) -> Unit = remember(onSettingsClick) { { id -> onSettingsClick("DETAIL/$id") } }
    // A tap marks the day done, or clears it when it is done already.
    val onToggleDay: (Int, String) -> Unit = { id, date ->
        val stat = items.find { it.habit.id == id }
        val done = stat?.last7DaysStatuses?.getOrNull(stat.last7DaysDateStrs.indexOf(date)) == "SUCCESS"
        viewModel.toggleBinaryHabit(id, date, !done)
    }

    // The 140dp bottom padding lets the last card scroll clear of the bottom edge, and the
    // "stats_list" test tag names this list for UI tests.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().background(appBg).testTag("stats_list"),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The header is always the first item, whether or not there are habits.
        item {
            StatsScreenItemContent(
                isEInk = isEInk,
                effectivePrimary = if (isEInk) ink else primaryViolet,
                language = currentLanguage,
                effectiveAccent = if (isEInk) ink else accentColor,
                showRewardsOverview = showRewardsOverview,
                redeemableRewardsCount = redeemableRewardsCount,
                effectiveFlame = if (isEInk) ink else habitStreakFlame,
                showReviewArchive = showReviewArchive
            )
        }
        // With no habit stats, only the empty state follows the header, and the overall card is
        // not shown.
        if (items.isEmpty()) {
            item { EmptyHabitsContent(currentLanguage, accentColor, onAddClick) }
        } else {
            item { StatsOverallCard(totalStrength, currentLanguage, accentColor, onOverallStatsClick) }
            // Rows are addressed by index into items, and the key and content-type providers
            // receive the same list so they can answer for that index. The day labels are split
            // anew for each row.
            items(
                items.size,
                key = StatsItemKeyProvider(HabitStatKey, items),
                contentType = StatsItemContentTypeProvider(StatContentType, items)
            ) { index ->
                StatsItemContent(
                    index, items, dayLabels.map { it.second }, dayLabels.map { it.first }, currentLanguage, accentColor,
                    onStatItemClick, allFolders, longPressedHabit, onToggleDay
                )
            }
        }
    }

    // Composed outside the list, so a dialog does not depend on its row staying composed while the
    // list scrolls.
    StatsHabitActionDialogs(
        longPressedHabit = longPressedHabit.value,
        showDeleteConfirmHabit = deleteConfirmHabit,
        showArchiveConfirmHabit = archiveConfirmHabit,
        allFolders = allFolders.value,
        viewModel = viewModel,
        language = currentLanguage,
        onDismissBottomSheet = { longPressedHabit.value = null },
        onEditHabit = onEditHabit,
        onReorderClick = onReorderClick,
        onDismissDeleteDialog = { deleteConfirmHabit = null },
        onDismissArchiveDialog = { archiveConfirmHabit = null },
        onRequestDelete = { deleteConfirmHabit = it },
        onRequestArchive = { archiveConfirmHabit = it }
    )
    // Each sheet exists only while its flag is true, and dismissing it resets the flag.
    if (showRewardsOverview.value) RewardsOverviewSheet(viewModel, currentLanguage) { showRewardsOverview.value = false }
    if (showReviewArchive.value) ReviewArchiveDialog(viewModel, currentLanguage) { showReviewArchive.value = false }
}
