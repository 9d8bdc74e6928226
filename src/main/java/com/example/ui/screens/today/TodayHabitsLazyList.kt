/*
 * Builds the scrolling Today screen as one lazy column. Fixed rows come first: a header, a week
 * calendar strip, a progress summary and a banner row. After them come an optional reorder banner,
 * and then either an empty-state row or one row per display item. The composable keeps no state of
 * its own beyond one collected view-model flag. Every other value and callback comes from the
 * caller and is passed to small item holder objects, each drawn through its Content or Item call.
 * Changes flow back through the callbacks and the shared view model.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.theme.AppBg
import java.util.Calendar

/**
 * Apart from the folder-card flag, nothing is remembered here. listState is shared with the caller
 * and with each habit row, so they all see the same scroll state. The four move callbacks default
 * to null and are forwarded unchanged, so callers that omit them pass null down to the rows.
 */
@Composable
fun TodayHabitsLazyList(
    listState: androidx.compose.foundation.lazy.LazyListState,
    formattedDisplayDate: String,
    hasDailyNote: Boolean,
    accentColor: Color,
    language: String,
    todayDateString: String,
    minWeekStartMillis: Long,
    weekStartCalendar: Calendar,
    selectedDate: String,
    minDateStr: String,
    earliestHabitDateStr: String?,
    todayProgressTuple: Pair<Int, Int>,
    perfectDaysStats: com.example.data.PerfectDaysStats,
    progressGlowColor: Color,
    gameMode: String,
    unlockedStorySlots: Int,
    allHabits: List<Habit>,
    allLogs: List<HabitLog>,
    smartInsightsInAppEnabled: Boolean,
    userName: String,
    smartInsightDismissedDate: String,
    habitsWithStats: List<com.example.data.HabitStatModel>,
    dismissedReviews: Set<String>,
    isReorderMode: Boolean,
    displayItems: List<TodayDisplayItem>,
    displayedHabits: List<HabitUiItem>,
    currentlyDraggedHabitId: Int?,
    dragTranslationY: Float,
    justCompletedEvent: Pair<Int, Long>?,
    vibrationEnabled: Boolean,
    viewModel: HabitsViewModel,
    onOpenDailyNote: () -> Unit,
    onTitleClick: () -> Unit,
    onAddHabit: () -> Unit,
    onAddFolder: () -> Unit,
    onSelectDay: (String) -> Unit,
    onOpenDayOverview: () -> Unit,
    onOpenSettings: (String) -> Unit,
    onCancelReorder: () -> Unit,
    onDoneReorder: () -> Unit,
    onHabitLongClick: (Habit) -> Unit,
    onManualAddValue: (habit: Int) -> Unit,
    onGoalMastered: (habit: Habit, percentage: Float) -> Unit,
    onDragStart: (Int) -> Unit,
    onDragDelta: (Float) -> Unit,
    onDragEnd: () -> Unit,
    onEditFolder: (com.example.data.HabitFolder) -> Unit,
    onMoveHabitUp: ((habitId: Int) -> Unit)? = null,
    onMoveHabitDown: ((habitId: Int) -> Unit)? = null,
    onMoveFolderUp: ((folderId: Int) -> Unit)? = null,
    onMoveFolderDown: ((folderId: Int) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Collected with lifecycle awareness, so the flow is only gathered while the screen's
    // lifecycle is at least started. A new value recomposes this list and reaches every habit row
    // through the item holder.
    val isColoredFolderCardsEnabled by viewModel.coloredFolderCardsEnabled.collectAsStateWithLifecycle()
    // The 140 dp bottom content padding lets the last row scroll clear of the bottom of the
    // viewport. spacedBy adds 10 dp between adjacent rows only, not before the first row or after
    // the last.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(AppBg)
            .padding(horizontal = 16.dp),
        state = listState,
        contentPadding = PaddingValues(top = 28.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Fixed string keys must never equal a value produced by TodayDisplayItemKey, because
        // LazyColumn rejects duplicate keys at runtime. Stable keys also keep each row's
        // remembered state when rows above it appear or vanish.
        item(key = "today_top_row") {
            // with puts the holder in receiver position, so Content() resolves against it inside
            // the item lambda.
            with(TodayHeaderItem(
                formattedDisplayDate = formattedDisplayDate,
                hasDailyNote = hasDailyNote,
                accentColor = accentColor,
                language = language,
                onOpenDailyNote = onOpenDailyNote,
                onTitleClick = onTitleClick,
                onAddHabit = onAddHabit,
                onAddFolder = onAddFolder
            )) { Content() }
        }

        item(key = "today_calendar_strip") {
            with(TodayCalendarStripItem(
                todayDateString = todayDateString,
                minWeekStartMillis = minWeekStartMillis,
                weekStartCalendar = weekStartCalendar,
                selectedDate = selectedDate,
                minDateStr = minDateStr,
                earliestHabitDateStr = earliestHabitDateStr,
                language = language,
                onSelectDay = onSelectDay,
                viewModel = viewModel,
                accentColor = accentColor
            )) { Content() }
        }

        item(key = "today_progress_card") {
            with(TodayProgressSummaryItem(
                selectedDate = selectedDate,
                todayDateString = todayDateString,
                todayProgressTuple = todayProgressTuple,
                perfectDaysStats = perfectDaysStats,
                progressGlowColor = progressGlowColor,
                language = language,
                onOpenDayOverview = onOpenDayOverview
            )) { Content() }
        }

        item(key = "today_story_insight_banners") {
            TodayHabitsColumnContent(
                gameMode = gameMode,
                unlockedStorySlots = unlockedStorySlots,
                allHabits = allHabits,
                allLogs = allLogs,
                language = language,
                onOpenSettings = onOpenSettings,
                onAddHabit = onAddHabit,
                viewModel = viewModel,
                smartInsightsInAppEnabled = smartInsightsInAppEnabled,
                userName = userName,
                todayDateString = todayDateString,
                smartInsightDismissedDate = smartInsightDismissedDate,
                perfectDaysStats = perfectDaysStats,
                habitsWithStats = habitsWithStats,
                dismissedReviews = dismissedReviews
            ).Content()
        }

        // Present only in reorder mode. Because it sits above the habit rows, toggling it shifts
        // their indices by one, and the keyed items absorb this without losing row state.
        if (isReorderMode) {
            item(key = "today_reorder_banner") {
                TodayReorderBannerItem(
                    language = language,
                    onCancelReorder = onCancelReorder,
                    onDoneReorder = onDoneReorder
                ).Content()
            }
        }

        // Emptiness is decided from displayItems alone. displayedHabits is not consulted here, so
        // a non-empty displayedHabits with no display items still shows the empty state.
        if (displayItems.isEmpty()) {
            item(key = "today_habits_empty") {
                TodayEmptyStateItem(language).Content()
            }
        } else {
            // Key and content type are computed per index from the same displayItems list used for
            // count, so all three stay consistent within one composition. Rows that share a
            // content type can reuse each other's composition slots while scrolling. Each row
            // receives the whole list, its index and the LazyItemScope passed as this.
            items(
                count = displayItems.size,
                key = { index ->
                    TodayDisplayItemKey(displayItems[index])
                },
                contentType = { index ->
                    TodayDisplayItemContentType(displayItems[index])
                }
            ) { index ->
                TodayHabitsItemContent(
                    items = displayItems,
                    currentlyDraggedHabitId = currentlyDraggedHabitId,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    isReorderMode = isReorderMode,
                    dragTranslationY = dragTranslationY,
                    listState = listState,
                    selectedDate = selectedDate,
                    language = language,
                    vibrationEnabled = vibrationEnabled,
                    viewModel = viewModel,
                    onManualAddValue = onManualAddValue,
                    onHabitLongClick = onHabitLongClick,
                    onGoalMastered = onGoalMastered,
                    onDragStart = onDragStart,
                    onDragDelta = onDragDelta,
                    onDragEnd = onDragEnd,
                    onMoveHabitUp = onMoveHabitUp,
                    onMoveHabitDown = onMoveHabitDown,
                    onEditFolder = onEditFolder,
                    onMoveFolderUp = onMoveFolderUp,
                    onMoveFolderDown = onMoveFolderDown,
                    isColoredFolderCardsEnabled = isColoredFolderCardsEnabled
                ).Item(this, index)
            }
        }
    }
}
