/*
 * Shows the Today screen's dialogs and bottom sheets, each only while the caller's flag or
 * nullable value for it is set, and turns their actions into HabitsViewModel calls, usually
 * followed by the matching dismiss callback. The caller owns nearly all visibility state. Two
 * values are kept here: whether the schedule-exception sheet is open, and which habit should go
 * into the next new folder. Some flows chain together: the day overview can open the exception
 * sheet, and the long-press sheet can ask for the folder dialog, whose save then moves the
 * remembered habit.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.HabitUiItem
import com.example.data.MilestoneReward
import com.example.ui.HabitsViewModel
import com.example.ui.addBonusException
import com.example.ui.addFolder
import com.example.ui.addSwapException
import com.example.ui.completeFinishableGoal
import com.example.ui.deleteFolder
import com.example.ui.removeScheduleException
import com.example.ui.saveDailyNote
import com.example.ui.toggleMinimalViableAllHabitsForSelectedDate
import com.example.ui.toggleMinimalViableHabit
import com.example.ui.togglePauseAllHabitsForSelectedDate
import com.example.ui.togglePauseHabit
import com.example.ui.updateFolder
import com.example.ui.updateHabit
import com.example.ui.components.ScheduleExceptionSheet
import com.example.ui.components.WidgetAddValueDialog
import com.example.ui.dialogs.DailyNoteDialog
import com.example.ui.dialogs.MasterGoalDialog

@Composable
fun TodayDialogs(
    viewModel: HabitsViewModel,
    language: String,
    selectedDate: String,
    currentNote: String,
    accentColor: Color,
    activeHabitUiItemsForSelectedDate: List<HabitUiItem>,
    allMilestoneRewards: List<MilestoneReward>,
    allArePaused: Boolean,

    showDailyNoteDialog: Boolean,
    onDismissDailyNoteDialog: () -> Unit,

    showFolderDialog: Boolean,
    editingFolder: HabitFolder?,
    onDismissFolderDialog: () -> Unit,
    onRequestCreateFolder: (() -> Unit)? = null,

    showDayOverviewSheet: Boolean,
    onDismissDayOverviewSheet: () -> Unit,
    onStartReorder: () -> Unit,

    longPressedHabit: Habit?,
    onDismissLongPressAction: () -> Unit,
    onEditHabit: (Habit) -> Unit,

    showDeleteConfirmHabit: Habit?,
    onDismissDeleteConfirm: () -> Unit,

    showArchiveConfirmHabit: Habit?,
    onDismissArchiveConfirm: () -> Unit,

    manualAddValueHabitId: Int?,
    onDismissManualAddValue: () -> Unit,

    showSaskiaDialog: Boolean,
    onDismissSaskiaDialog: () -> Unit,

    goalToMaster: Pair<Habit, Float>?,
    onDismissGoalDialog: (habitId: Int) -> Unit,
    onRequestArchiveHabit: (Habit) -> Unit,
    onRequestDeleteHabit: (Habit) -> Unit
) {
    // Folders use collectAsState, which keeps collecting while this is composed; habits and logs
    // use the lifecycle-aware variant, which stops collecting while the lifecycle is below
    // STARTED.
    val allFolders by viewModel.allFolders.collectAsState()
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val allLogs by viewModel.allLogs.collectAsStateWithLifecycle()
    // This flag is set only by the day overview's edit-exceptions action and cleared only by the
    // sheet's own dismiss.
    var showScheduleExceptionSheet by remember { mutableStateOf(false) }
    // The habit that goes into the folder created next ("new folder" in the long-press sheet).
    var habitToMoveIntoNewFolder by remember { mutableStateOf<Habit?>(null) }

    // Number of non-archived habits with a schedule exception on the selected date
    val scheduleExceptionCount = remember(allHabits, selectedDate) {
        // Example: three habits have an exception on the selected date and one of them is
        // archived, so the count is 2.
        allHabits.count { it.isArchived.not() && HabitScheduleExceptionHelper.hasAnyExceptionOnDate(it, selectedDate) }
    }

    if (showDayOverviewSheet) {
        // Because && binds tighter than ||, a habit qualifies if it has a positive numeric minimal
        // value or a non-blank minimal text; a value of 0.0 with blank text does not qualify.
        val minimalViableHabitItems = activeHabitUiItemsForSelectedDate.filter { it.habit.minimalViableValue != null && it.habit.minimalViableValue > 0.0 || it.habit.minimalViableText.isNotBlank() }
        val hasMinimalViableHabits = minimalViableHabitItems.isNotEmpty()
        // all() on an empty list is true, so the hasMinimalViableHabits guard keeps
        // allMinimalViable false when no habit qualifies.
        val allMinimalViable = hasMinimalViableHabits && minimalViableHabitItems.all { it.isMinimalViable }
        // The toggle actions call the view model first and then close the sheet. Reorder and
        // exception editing close the overview first and then start the next step, so the two
        // sheets are never shown together.
        DayOverviewBottomSheet(
            language = language,
            formattedDate = selectedDate,
            allPaused = allArePaused,
            hasMinimalViableHabits = hasMinimalViableHabits,
            allMinimalViable = allMinimalViable,
            onTogglePauseAll = {
                viewModel.togglePauseAllHabitsForSelectedDate()
                onDismissDayOverviewSheet()
            },
            onToggleMinimalViableAll = {
                viewModel.toggleMinimalViableAllHabitsForSelectedDate()
                onDismissDayOverviewSheet()
            },
            onReorder = {
                onDismissDayOverviewSheet()
                onStartReorder()
            },
            scheduleExceptionCount = scheduleExceptionCount,
            onEditScheduleExceptions = {
                onDismissDayOverviewSheet()
                showScheduleExceptionSheet = true
            },
            onDismiss = onDismissDayOverviewSheet
        )
    }

    // fixedHabit is null, so the sheet opens without a preselected habit and lists exceptions
    // for the whole day.
    if (showScheduleExceptionSheet) {
        // The sheet may report a null date when removing; that call is dropped and no exception is
        // removed.
        ScheduleExceptionSheet(
            language = language,
            accentColor = accentColor,
            allHabits = allHabits,
            allLogs = allLogs,
            initialDate = selectedDate,
            fixedHabit = null,
            onAddSwap = { habitId, activeDate, replacedDate -> viewModel.addSwapException(habitId, activeDate, replacedDate) },
            onAddBonus = { habitId, bonusDate -> viewModel.addBonusException(habitId, bonusDate) },
            onRemoveException = { habitId, dateStr -> dateStr?.let { viewModel.removeScheduleException(habitId, it) } },
            onDismiss = { showScheduleExceptionSheet = false }
        )
    }

    if (longPressedHabit != null) {
        // If the long-pressed habit is not in the active list for the selected date, every flag
        // below falls back to false and no exception removal is offered.
        val uiHabitItem = activeHabitUiItemsForSelectedDate.find { it.habit.id == longPressedHabit.id }
        val isCurrentlyPaused = uiHabitItem?.isPaused ?: false
        val isMinimalViable = uiHabitItem?.isMinimalViable ?: false
        val isCurrentlyBonusDay = uiHabitItem?.isBonusDay ?: false
        // A bonus day or a swapped day both count as an exception here. Only then is a remove
        // action built, and it is bound to selectedDate.
        val isBonusOrSwappedDay = uiHabitItem?.isBonusDay == true || uiHabitItem?.isSwappedDay == true
        // Moving to an existing folder updates the habit but, unlike the other actions, does not
        // call onDismissLongPressAction.
        HabitActionBottomSheet(
            habit = longPressedHabit,
            language = language,
            isPausedOnSelectedDate = isCurrentlyPaused,
            isMinimalViableOnSelectedDate = isMinimalViable,
            onTogglePause = {
                viewModel.togglePauseHabit(longPressedHabit.id)
                onDismissLongPressAction()
            },
            onToggleMinimalViable = {
                viewModel.toggleMinimalViableHabit(longPressedHabit.id)
                onDismissLongPressAction()
            },
            onEditHabit = {
                onDismissLongPressAction()
                onEditHabit(longPressedHabit)
            },
            onArchiveHabit = {
                onDismissLongPressAction()
                onRequestArchiveHabit(longPressedHabit)
            },
            onDeleteHabit = {
                onDismissLongPressAction()
                onRequestDeleteHabit(longPressedHabit)
            },
            onStartReorder = onStartReorder,
            allFolders = allFolders,
            onMoveToFolder = { folderId ->
                viewModel.updateHabit(longPressedHabit.copy(folderId = folderId))
            },
            onCreateFolderAndMove = onRequestCreateFolder?.let { requestCreate ->
                {
                    // The habit has to be stored before the dismiss clears longPressedHabit,
                    // because the folder dialog's save reads it later. When onRequestCreateFolder
                    // is null, the create-and-move option gets null.
                    habitToMoveIntoNewFolder = longPressedHabit
                    onDismissLongPressAction()
                    requestCreate()
                }
            },
            isExceptionOnSelectedDate = isBonusOrSwappedDay,
            isBonusExceptionOnSelectedDate = isCurrentlyBonusDay,
            onRemoveExceptionForDate = if (isBonusOrSwappedDay) {{
                // The removal uses selectedDate, the same date the bonus and swap flags were read
                // for, so it removes exactly the exception the sheet showed.
                viewModel.removeScheduleException(longPressedHabit.id, selectedDate)
                onDismissLongPressAction()
            }} else null,
            onDismiss = onDismissLongPressAction
        )
    }

    // The nullable habit from the caller both opens the delete confirmation and names the habit it
    // is about; the archive confirmation below works the same way.
    if (showDeleteConfirmHabit != null) {
        TodayDeleteConfirmDialog(
            habit = showDeleteConfirmHabit!!,
            viewModel = viewModel,
            language = language,
            onDismiss = onDismissDeleteConfirm
        )
    }

    if (showArchiveConfirmHabit != null) {
        TodayArchiveConfirmDialog(
            habit = showArchiveConfirmHabit!!,
            viewModel = viewModel,
            language = language,
            onDismiss = onDismissArchiveConfirm
        )
    }

    // Only null hides this dialog, so any habit id, including 0, opens it.
    if (manualAddValueHabitId != null) {
        WidgetAddValueDialog(
            habitId = manualAddValueHabitId!!,
            viewModel = viewModel,
            language = language,
            onDismiss = onDismissManualAddValue
        )
    }

    // This dialog gets only a dismiss callback, so closing it is the only state change routed
    // through here.
    if (showSaskiaDialog) {
        TodaySaskiaUnlockDialog(
            language = language,
            onDismiss = onDismissSaskiaDialog
        )
    }

    if (showDailyNoteDialog) {
        // The note is saved under selectedDate and the dialog then closes. Dismissing without
        // saving makes no view-model call.
        DailyNoteDialog(
            initialNote = currentNote,
            language = language,
            onDismiss = onDismissDailyNoteDialog,
            onSave = { newText ->
                viewModel.saveDailyNote(selectedDate, newText)
                onDismissDailyNoteDialog()
            }
        )
    }

    if (goalToMaster != null) {
        val (habit, finalValue) = goalToMaster
        // Only the first reward whose habitId matches is used. If none matches, the dialog gets
        // null reward text.
        val reward = allMilestoneRewards.find { it.habitId == habit.id }?.rewardText
        // Both callbacks report the habit id so the caller can clear goalToMaster. Mastering
        // passes on the value and post-target flag that the dialog returns, not finalValue from
        // the pair.
        MasterGoalDialog(
            habit = habit,
            finalValue = finalValue,
            rewardText = reward,
            language = language,
            onDismiss = { onDismissGoalDialog(goalToMaster.first.id) },
            onMaster = { finalVal, isPostTarget ->
                viewModel.completeFinishableGoal(habit.id, finalVal, isPostTarget)
                onDismissGoalDialog(goalToMaster.first.id)
            }
        )
    }

    if (showFolderDialog) {
        // A null editingFolder means create mode. A delete action is offered only when an existing
        // folder is being edited.
        TodayFolderDialog(
            folder = editingFolder,
            language = language,
            accentColor = accentColor,
            onDismiss = {
                habitToMoveIntoNewFolder = null
                onDismissFolderDialog()
            },
            onSave = { name, icon, color ->
                if (editingFolder == null) {
                    // addFolder returns the new id, which is used at once for the pending habit.
                    // Example: long-press habit 7, choose the new-folder option, then save; habit
                    // 7 is updated with the new folder's id.
                    val newFolderId = viewModel.addFolder(name, icon, color)
                    habitToMoveIntoNewFolder?.let { viewModel.updateHabit(it.copy(folderId = newFolderId)) }
                } else {
                    // copy keeps the folder's other fields. A pending habit is not moved in edit
                    // mode, but it is still cleared below.
                    viewModel.updateFolder(editingFolder.copy(name = name, icon = icon, color = color))
                }
                habitToMoveIntoNewFolder = null
                onDismissFolderDialog()
            },
            onDelete = if (editingFolder != null) {{
                // Deletes the folder being edited and closes the dialog without saving anything.
                viewModel.deleteFolder(editingFolder)
                onDismissFolderDialog()
            }} else null
        )
    }
}
