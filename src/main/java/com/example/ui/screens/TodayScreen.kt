/*
 * Composes the Today screen. It collects the view model's state flows, keeps local UI state for
 * dialogs, sheets and drag reordering, and passes everything to a lazy habit list and a dialogs
 * host as values and callbacks. Reordering works on a local copy of the list, localReorderItems,
 * which exists only while reorder mode is on. Drags and move buttons rewrite that copy. Leaving
 * the mode either saves the copy's id order through the view model or restores the sort orders
 * captured on entry. Effects keep the copy in step with fresh data, offer a goal dialog for newly
 * reached targets, and auto-scroll while dragging.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.components.CreateFirstHabitArrowHint
import com.example.ui.deleteFolder
import com.example.ui.dismissGoalDialog
import com.example.ui.moveFolder
import com.example.ui.revertHabitOrders
import com.example.ui.saveNewHabitOrder
import com.example.ui.selectDate
import com.example.ui.unlockSaskia
import com.example.ui.screens.today.FolderActionBottomSheet
import com.example.ui.screens.today.HabitReorderHelper
import com.example.ui.screens.today.TodayDialogs
import com.example.ui.screens.today.TodayHabitsLazyList
import com.example.ui.screens.today.buildTodayDisplayItems
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TodayScreen(
    viewModel: HabitsViewModel,
    language: String,
    onAddClick: () -> Unit,
    onEditHabit: (Habit) -> Unit,
    onOpenSettings: (String) -> Unit,
    showCreateFirstHabitHint: Boolean,
    onDismissFirstHabitHint: () -> Unit,
    onNavigateToReorder: (() -> Unit)? = null,
    isReorderMode: Boolean = false,
    onReorderModeChange: (Boolean) -> Unit = {},
    listState: LazyListState = rememberLazyListState()
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen's
    // lifecycle is below STARTED.
    val activeHabits by viewModel.activeHabitUiItemsForSelectedDate.collectAsStateWithLifecycle()
    val allFolders by viewModel.allFolders.collectAsStateWithLifecycle()
    val todayProgress by viewModel.todayProgressTuple.collectAsStateWithLifecycle()
    val justCompleted by viewModel.justCompletedHabitEvent.collectAsStateWithLifecycle()
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    val gameMode by viewModel.gameMode.collectAsStateWithLifecycle()
    val unlockedStorySlots by viewModel.unlockedStorySlots.collectAsStateWithLifecycle()
    val smartInsightsInAppEnabled by viewModel.smartInsightsInAppEnabled.collectAsStateWithLifecycle()
    val smartInsightDismissedDate by viewModel.smartInsightDismissedDate.collectAsStateWithLifecycle()
    val userName by viewModel.userName.collectAsStateWithLifecycle()
    val perfectDaysStats by viewModel.perfectDaysStats.collectAsStateWithLifecycle()
    val habitsWithStats by viewModel.habitsWithStats.collectAsStateWithLifecycle()
    val dismissedReviews by viewModel.dismissedReviews.collectAsStateWithLifecycle()
    val milestoneRewards by viewModel.allMilestoneRewards.collectAsStateWithLifecycle()
    val todayDateString by viewModel.todayDateString.collectAsStateWithLifecycle()
    val minWeekStartMillis by viewModel.minWeekStartMillis.collectAsStateWithLifecycle()
    val weekStartCalendar by viewModel.currentWeekStart.collectAsStateWithLifecycle()
    val minDateStr by viewModel.minDateStr.collectAsStateWithLifecycle()
    val earliestHabitDateStr by viewModel.firstHabitDateStr.collectAsStateWithLifecycle()
    val selectedDate by viewModel.selectedDate.collectAsStateWithLifecycle()
    val vibrationEnabled by viewModel.vibrationEnabled.collectAsStateWithLifecycle()
    val accentColor by viewModel.accentColor.collectAsStateWithLifecycle()
    val formattedDisplayDate by viewModel.formattedDisplayDate.collectAsStateWithLifecycle()
    val allDailyNotes by viewModel.allDailyNotes.collectAsStateWithLifecycle()
    val dismissedGoalIds by viewModel.dismissedGoalIds.collectAsStateWithLifecycle()

    // Dialog and sheet visibility lives only in this composition. A non-null habit or folder below
    // means its dialog is open, and the matching dismiss callback resets it to null.
    var showDayOverviewSheet by remember { mutableStateOf(false) }
    var longPressedHabit by remember { mutableStateOf<Habit?>(null) }
    var habitToDelete by remember { mutableStateOf<Habit?>(null) }
    var habitToArchive by remember { mutableStateOf<Habit?>(null) }
    var manualAddHabitId by remember { mutableStateOf<Int?>(null) }

    var showSaskiaEasterEgg by remember { mutableStateOf(false) }
    var titleTapCount by remember { mutableIntStateOf(0) }

    var showFolderDialog by remember { mutableStateOf(false) }
    var editingFolder by remember { mutableStateOf<HabitFolder?>(null) }
    var longPressedFolder by remember { mutableStateOf<HabitFolder?>(null) }

    // draggingHabitId is non-null only between drag start and drag end. originalSortOrdersMap is
    // the id-to-sortOrder snapshot that cancel restores. localReorderItems is the working order
    // shown in reorder mode.
    var draggingHabitId by remember { mutableStateOf<Int?>(null) }
    var originalSortOrdersMap by remember { mutableStateOf<Map<Int, Int>?>(null) }
    var habitToMaster by remember { mutableStateOf<Pair<Habit, Float>?>(null) }
    var localReorderItems by remember { mutableStateOf<List<HabitUiItem>?>(null) }

    // dragTotalDy is the drag distance in pixels not yet turned into slot moves; dragTranslationY
    // shows that distance as the dragged item's visual offset.
    var dragTotalDy by remember { mutableFloatStateOf(0f) }
    var dragChipStartOffset by remember { mutableIntStateOf(0) }
    val dragTranslationY = remember { Animatable(0f) }

    val coroutineScope = rememberCoroutineScope()

    // In reorder mode the local copy takes priority, so drags show at once without waiting for a
    // save. Outside the mode, or before the copy is built, the live view model list is shown.
    val displayedHabits = if (isReorderMode && localReorderItems != null) {
        localReorderItems!!
    } else {
        activeHabits
    }

    // The display items are rebuilt only when one of these keys changes. The third argument tells
    // the builder whether the selected date is today.
    val displayItems = remember(displayedHabits, allFolders, selectedDate, todayDateString) {
        buildTodayDisplayItems(displayedHabits, allFolders, selectedDate == todayDateString)
    }

    // Offer the "master goal" dialog for the first habit that just reached its target.
    LaunchedEffect(activeHabits, dismissedGoalIds) {
        // Dismissed ids are skipped so a closed dialog is not offered again. For example, if A
        // reached its target but was dismissed and B reached its target, B is offered.
        val reachedGoal = activeHabits.firstOrNull {
            it.isGoalTargetReached && !it.habit.isCompletedGoal && it.habit.id !in dismissedGoalIds
        }
        // The null check stops an already open goal dialog from being swapped for another habit.
        if (reachedGoal != null && habitToMaster == null) {
            habitToMaster = reachedGoal.habit to reachedGoal.totalAchievedValue
        }
    }

    LaunchedEffect(isReorderMode, activeHabits, allHabits) {
        if (!isReorderMode) {
            localReorderItems = null
        } else {
            // A habit is eligible when it is not archived and is either not finishable or not yet
            // a completed goal. A habit with no UI item for the selected date gets a placeholder
            // with zero progress and all flags false.
            val freshRawHabits = allHabits.filter { !it.isArchived && (!it.isFinishable || !it.isCompletedGoal) }
            val freshUiMap = activeHabits.associateBy { it.habit.id }
            val freshList = freshRawHabits.map { h ->
                freshUiMap[h.id] ?: HabitUiItem(h, 0f, false, false, false, false)
            }

            if (localReorderItems == null) {
                localReorderItems = freshList
            } else {
                // Fresh data is ignored during a drag, so the order under the finger does not
                // jump.
                if (draggingHabitId == null) {
                    val prevList = localReorderItems!!
                    val freshMap = freshList.associateBy { it.habit.id }
                    // The merge keeps the local order and the local habit, which carries the
                    // edited sortOrder, but takes the other fields from fresh data. Habits missing
                    // from the fresh list stay, and new ones go at the end. Example: local [3,1]
                    // with fresh [1,3,5] gives [3,1,5].
                    val updatedList = prevList.map { uiItem -> freshMap[uiItem.habit.id]?.copy(habit = uiItem.habit) ?: uiItem }
                    val prevIds = updatedList.map { it.habit.id }.toSet()
                    val newEntries = freshList.filter { it.habit.id !in prevIds }
                    localReorderItems = updatedList + newEntries
                }
            }
        }
    }

    // Auto-scroll the list while a dragged item is near the top or bottom edge of the viewport.
    LaunchedEffect(draggingHabitId) {
        // The loop runs about every 16ms while the same habit stays dragged. Changing
        // draggingHabitId restarts this effect, and clearing it on drop ends the loop.
        val draggedId = draggingHabitId ?: return@LaunchedEffect
        while (draggingHabitId == draggedId) {
            val info = listState.layoutInfo.visibleItemsInfo.firstOrNull {
                // The dragged item can appear under either key form, the "loose_" string or the
                // raw id, so both are matched.
                it.key == "loose_$draggedId" || it.key == draggedId
            }
            if (info != null) {
                // The on-screen top is the layout offset plus the current drag translation.
                val itemTop = info.offset + dragTranslationY.value
                val viewportStart = listState.layoutInfo.viewportStartOffset
                val viewportEnd = listState.layoutInfo.viewportEndOffset
                val topThreshold = viewportStart + 120f
                if (itemTop < topThreshold) {
                    // Scroll speed grows linearly with depth into the 120px edge zone, capped at
                    // 15px per frame. Example: a top 60px past the threshold gives (60/120)·-15 =
                    // -7.5px. The same delta is added to dragTotalDy and the translation,
                    // offsetting the scroll in the item's position and counting toward slot moves.
                    val delta = ((topThreshold - itemTop) / 120f).coerceIn(0f, 1f) * -15f
                    listState.dispatchRawDelta(delta)
                    dragChipStartOffset = (dragChipStartOffset - delta).toInt()
                    dragTotalDy += delta
                    dragTranslationY.snapTo(dragTotalDy)
                } else {
                    val bottomThreshold = viewportEnd - 120f
                    if (info.size + itemTop > bottomThreshold) {
                        // This mirrors the top case for the bottom edge, using the item's bottom
                        // (top plus size) and a positive delta.
                        val delta = ((itemTop + info.size - bottomThreshold) / 120f).coerceIn(0f, 1f) * 15f
                        listState.dispatchRawDelta(delta)
                        dragChipStartOffset = (dragChipStartOffset - delta).toInt()
                        dragTotalDy += delta
                        dragTranslationY.snapTo(dragTotalDy)
                    }
                }
            }
            // 16ms is roughly one frame at 60Hz.
            delay(16L)
        }
    }

    // This is true only when there is at least one habit and every habit is paused; an empty list
    // gives false.
    val allHabitsPaused = remember(activeHabits) {
        activeHabits.isNotEmpty() && activeHabits.all { it.isPaused }
    }

    // When the selected date has no note, currentNote is the empty string, and the list only
    // receives whether a note exists.
    val currentNote = remember(allDailyNotes, selectedDate) { allDailyNotes.find { it.date == selectedDate }?.content ?: "" }

    var showDailyNoteSheet by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Back in reorder mode acts as cancel. It restores the snapshot sort orders if one was taken,
    // leaves the mode and drops the local copy.
    BackHandler(enabled = isReorderMode) {
        originalSortOrdersMap?.let { originalMap ->
            viewModel.revertHabitOrders(originalMap)
        }
        onReorderModeChange(false)
        localReorderItems = null
    }

    val isPureEmpty = activeHabits.isEmpty()

    // A tap that no child consumes clears focus and hides the soft keyboard.
    Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) {
        detectTapGestures(onTap = {
            focusManager.clearFocus()
            keyboardController?.hide()
        })
    }) {
        // Arguments are positional, so their order must match TodayHabitsLazyList's parameters
        // exactly. Swapping two values of the same type, such as two Strings or two lambdas, would
        // still compile.
        TodayHabitsLazyList(
            listState,
            formattedDisplayDate,
            currentNote.isNotEmpty(),
            accentColor,
            language,
            todayDateString,
            minWeekStartMillis,
            weekStartCalendar,
            selectedDate,
            minDateStr,
            earliestHabitDateStr,
            todayProgress,
            perfectDaysStats,
            accentColor,
            gameMode,
            unlockedStorySlots,
            allHabits,
            logs,
            smartInsightsInAppEnabled,
            userName,
            smartInsightDismissedDate,
            habitsWithStats,
            dismissedReviews,
            isReorderMode,
            displayItems,
            displayedHabits,
            draggingHabitId,
            dragTranslationY.value,
            justCompleted,
            vibrationEnabled,
            viewModel,
            { showDailyNoteSheet = true },
            {
                // The count is never reset here, so from the tenth title tap onward each tap calls
                // the unlock and shows the easter-egg dialog.
                titleTapCount++
                if (titleTapCount >= 10) {
                    viewModel.unlockSaskia()
                    showSaskiaEasterEgg = true
                }
            },
            {
                // The first-habit hint is dismissed before add navigation, so it does not reappear
                // over the add flow.
                onDismissFirstHabitHint()
                onAddClick()
            },
            { editingFolder = null; showFolderDialog = true },
            { viewModel.selectDate(it) },
            { showDayOverviewSheet = true },
            onOpenSettings,
            {
                // Cancel behaves the same as the back handler.
                originalSortOrdersMap?.let { originalMap ->
                    viewModel.revertHabitOrders(originalMap)
                }
                onReorderModeChange(false)
                localReorderItems = null
            },
            {
                // Save commits the local copy as an ordered list of habit ids.
                localReorderItems?.let { items ->
                    viewModel.saveNewHabitOrder(items.map { it.habit.id })
                }
                onReorderModeChange(false)
                localReorderItems = null
            },
            { habit -> longPressedHabit = habit },
            { habitId -> manualAddHabitId = habitId },
            { habit, value -> habitToMaster = habit to value },
            { habitId ->
                draggingHabitId = habitId
                // Drag start resets the accumulated distance and records the item's current layout
                // offset, or 0 if the item is not visible.
                dragTotalDy = 0f
                val info = listState.layoutInfo.visibleItemsInfo.firstOrNull {
                    it.key == "loose_$habitId" || it.key == habitId
                }
                dragChipStartOffset = info?.offset ?: 0
                // snapTo is a suspend function, so it runs in the remembered scope.
                coroutineScope.launch { dragTranslationY.snapTo(0f) }
            },
            { dy ->
                dragTotalDy += dy
                coroutineScope.launch { dragTranslationY.snapTo(dragTotalDy) }
                // The drag works on the local copy when one exists. Otherwise it falls back to the
                // displayed list.
                val currentList = localReorderItems ?: displayedHabits
                val fromIndex = currentList.indexOfFirst { it.habit.id == draggingHabitId }
                if (fromIndex != -1) {
                    // Every 72px of accumulated drag moves the item by one slot.
                    val toIndex = ((dragTotalDy / 72f).toInt() + fromIndex).coerceIn(0, currentList.size - 1)
                    if (toIndex != fromIndex) {
                        val reordered = currentList.toMutableList()
                        reordered.add(toIndex, reordered.removeAt(fromIndex))
                        // After the move, every sortOrder is renumbered to match its index.
                        localReorderItems = reordered.mapIndexed { index, uiItem ->
                            uiItem.copy(habit = uiItem.habit.copy(sortOrder = index))
                        }
                        // The distance used by the move is subtracted so only the remainder stays
                        // as translation. Example: 100px moving one slot leaves 28px.
                        dragTotalDy -= (toIndex - fromIndex) * 72f
                        coroutineScope.launch { dragTranslationY.snapTo(dragTotalDy) }
                    }
                }
            },
            {
                // Clearing the id stops the auto-scroll loop. The item then animates back to zero
                // offset and the order is saved on drop.
                draggingHabitId = null
                coroutineScope.launch { dragTranslationY.animateTo(0f) }
                localReorderItems?.let { items ->
                    viewModel.saveNewHabitOrder(items.map { it.habit.id })
                }
            },
            { folder -> longPressedFolder = folder },
            { habitId ->
                val reordered = HabitReorderHelper.moveHabitInList(localReorderItems ?: activeHabits, habitId, true)
                localReorderItems = reordered
                viewModel.saveNewHabitOrder(reordered.map { it.habit.id })
            },
            { habitId ->
                val reordered = HabitReorderHelper.moveHabitInList(localReorderItems ?: activeHabits, habitId, false)
                localReorderItems = reordered
                viewModel.saveNewHabitOrder(reordered.map { it.habit.id })
            },
            { folderId ->
                val reordered = HabitReorderHelper.moveFolderInList(localReorderItems ?: activeHabits, folderId, true)
                localReorderItems = reordered
                viewModel.saveNewHabitOrder(reordered.map { it.habit.id })
                // A folder move saves the reordered habit ids first and then moves the folder
                // itself in the view model.
                viewModel.moveFolder(folderId, true)
            },
            { folderId ->
                val reordered = HabitReorderHelper.moveFolderInList(localReorderItems ?: activeHabits, folderId, false)
                localReorderItems = reordered
                viewModel.saveNewHabitOrder(reordered.map { it.habit.id })
                viewModel.moveFolder(folderId, false)
            }
        )

        // The arrow hint appears only when the selected date has no habits.
        if (showCreateFirstHabitHint && isPureEmpty) {
            CreateFirstHabitArrowHint(language, onDismissFirstHabitHint)
        }

        // TodayDialogs also takes positional arguments whose order must match its parameters.
        TodayDialogs(
            viewModel,
            language,
            selectedDate,
            currentNote,
            accentColor,
            activeHabits,
            milestoneRewards,
            allHabitsPaused,
            showDailyNoteSheet,
            { showDailyNoteSheet = false },
            showFolderDialog,
            editingFolder,
            { showFolderDialog = false },
            { editingFolder = null; showFolderDialog = true },
            showDayOverviewSheet,
            { showDayOverviewSheet = false },
            {
                showDayOverviewSheet = false
                // If a navigation callback is given, reordering happens elsewhere and no local
                // state is set. Otherwise, the eligible habits' current sort orders are
                // snapshotted for cancel, and the local copy is built with the same eligibility
                // filter as the sync effect.
                if (onNavigateToReorder != null) {
                    onNavigateToReorder()
                } else {
                    val eligibleHabits = allHabits.filter { !it.isArchived && (!it.isFinishable || !it.isCompletedGoal) }
                    originalSortOrdersMap = eligibleHabits.associate { it.id to it.sortOrder }
                    val uiMap = activeHabits.associateBy { it.habit.id }
                    localReorderItems = eligibleHabits.map { h ->
                        uiMap[h.id] ?: HabitUiItem(h, 0f, false, false, false, false)
                    }
                    onReorderModeChange(true)
                }
            },
            longPressedHabit,
            { longPressedHabit = null },
            onEditHabit,
            habitToDelete,
            { habitToDelete = null },
            habitToArchive,
            { habitToArchive = null },
            manualAddHabitId,
            { manualAddHabitId = null },
            showSaskiaEasterEgg,
            { showSaskiaEasterEgg = false },
            habitToMaster,
            { goalId ->
                if (goalId != null) {
                    // A null goalId closes the dialog without recording a dismissal, so the goal
                    // effect may offer it again.
                    viewModel.dismissGoalDialog(goalId)
                }
                habitToMaster = null
            },
            { habit -> habitToArchive = habit },
            { habit -> habitToDelete = habit }
        )

        // The folder action sheet stays open while a folder is long-pressed. Edit reopens the
        // folder dialog with that folder, and delete removes it through the view model; both close
        // the sheet.
        longPressedFolder?.let { folder ->
            FolderActionBottomSheet(
                folder = folder,
                language = language,
                onEditFolder = {
                    editingFolder = longPressedFolder; showFolderDialog = true; longPressedFolder = null
                },
                onDeleteFolder = {
                    viewModel.deleteFolder(longPressedFolder!!)
                    longPressedFolder = null
                },
                onDismiss = { longPressedFolder = null }
            )
        }
    }
}
