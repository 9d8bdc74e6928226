/*
 * Turns one position of the Today list into either a loose habit row or a folder card. It routes
 * taps, quantity changes, drags and reorder moves from those views back to the view model or to
 * callbacks supplied by the caller. An instance is built from a single snapshot of list items,
 * displayed habits and UI flags, so every row and card it draws reads the same state. Loose rows
 * and habits nested in folders share the same toggle and add-quantity handlers, and both log
 * against selectedDate. When a move callback is null, its move action does nothing.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitUiItem
import com.example.data.PeriodicStreakCalculator
import com.example.ui.HabitsViewModel
import com.example.ui.logNumericalHabit
import com.example.ui.toggleBinaryHabit
import com.example.ui.toggleFolderCollapsed
import com.example.ui.toggleFolderCompletion
import com.example.ui.components.FolderGroupCard

/**
 * Holds one composition's snapshot of the list and its callbacks.
 */
class TodayHabitsItemContent(
    private val items: List<TodayDisplayItem>,
    private val currentlyDraggedHabitId: Int?,
    private val displayedHabits: List<HabitUiItem>,
    private val justCompletedEvent: Pair<Int, Long>?,
    private val isReorderMode: Boolean,
    private val dragTranslationY: Float,
    private val listState: LazyListState,
    private val selectedDate: String,
    private val language: String,
    private val vibrationEnabled: Boolean,
    private val viewModel: HabitsViewModel,
    private val onManualAddValue: (habitId: Int) -> Unit,
    private val onHabitLongClick: (Habit) -> Unit,
    private val onGoalMastered: (Habit, Float) -> Unit,
    private val onDragStart: (Int) -> Unit,
    private val onDragDelta: (Float) -> Unit,
    private val onDragEnd: () -> Unit,
    private val onMoveHabitUp: ((Int) -> Unit)?,
    private val onMoveHabitDown: ((Int) -> Unit)?,
    private val onEditFolder: (HabitFolder) -> Unit,
    private val onMoveFolderUp: ((Int) -> Unit)?,
    private val onMoveFolderDown: ((Int) -> Unit)?,
    private val isColoredFolderCardsEnabled: Boolean
) {
    // A tap steps a yes/no habit through open -> done -> failed (rest once the period target is
    // met without this day) -> open, as the symbol legend shows.
    private fun toggle(habitId: Int, hasLog: Boolean) {
        // The habit is looked up in displayedHabits, not in the tapped item. A habit nested in a
        // folder is therefore toggled only if it is also present in displayedHabits, and an
        // unknown id makes the tap do nothing.
        val ui = displayedHabits.find { it.habit.id == habitId } ?: return
        // Branch order matters. A completed habit is handled first, whether or not it has a log. A
        // failed or rest state with no log for this date falls through to the binary toggle
        // instead of being reset.
        when {
            // Only this branch reads all logs. Which of the two negative values is written depends
            // on whether the period target holds when selectedDate is left out.
            ui.isCompleted -> viewModel.logNumericalHabit(habitId, selectedDate,
                if (PeriodicStreakCalculator.isPeriodicTargetSatisfiedWithoutDate(ui.habit, selectedDate, viewModel.allLogs.value)) -3f else -1f)
            // Writing 0f replaces the failed or rest value stored on selectedDate, which needs an
            // existing log for that date.
            hasLog && (ui.isFailed || ui.isRest) -> viewModel.logNumericalHabit(habitId, selectedDate, 0f)
            else -> viewModel.toggleBinaryHabit(habitId, selectedDate, true)
        }
    }

    // Adds the increment to the resolved current value, never below zero.
    private fun addQuantity(habitId: Int, current: Float, delta: Float) =
        viewModel.logNumericalHabit(habitId, selectedDate, (current + delta).coerceAtLeast(0f))

    @Composable
    fun `Item`(scope: LazyItemScope, index: Int) {
        // The index must come from the same items list this instance was built with, because an
        // index outside it throws.
        val item = items[index]
        when (item) {
            is TodayDisplayItem.LooseHabit -> {
                // Drag highlighting applies only to the row whose id equals
                // currentlyDraggedHabitId, so a null id leaves every row undragged. Goal
                // completion reports this row's totalAchievedValue from the snapshot.
                val uiItem = item.uiItem
                TodayHabitRowItem(
                    uiItem = uiItem,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    isNested = false,
                    isReorderMode = isReorderMode,
                    isBeingDragged = currentlyDraggedHabitId == uiItem.habit.id,
                    dragTranslationY = dragTranslationY,
                    listState = listState,
                    selectedDate = selectedDate,
                    language = language,
                    vibrationEnabled = vibrationEnabled,
                    onToggle = ::toggle,
                    onManualAddValue = onManualAddValue,
                    onAddQuantity = ::addQuantity,
                    onLongClick = onHabitLongClick,
                    onCompleteGoal = {
                        onGoalMastered(it, uiItem.totalAchievedValue)
                    },
                    onDragStart = {
                        onDragStart(uiItem.habit.id)
                    },
                    onDragDelta = onDragDelta,
                    onDragEnd = onDragEnd,
                    onMoveUp = {
                        onMoveHabitUp?.invoke(uiItem.habit.id)
                    },
                    onMoveDown = {
                        onMoveHabitDown?.invoke(uiItem.habit.id)
                    }
                )
            }
            is TodayDisplayItem.FolderGroup -> {
                // Collapse and whole-folder completion go straight to the view model by folder id.
                // Nested habits reuse the same toggle and add-quantity handlers as loose rows.
                // Nested goal completion looks the habit up again in containedHabits, so the
                // reported value comes from the folder's own list rather than the passed habit.
                // Nested moves reuse the habit move callbacks, so they also do nothing when those
                // callbacks are null.
                val folder = item.folder
                FolderGroupCard(
                    folder = folder,
                    containedHabits = item.containedHabits,
                    completedCount = item.completedCount,
                    totalCount = item.totalCount,
                    optionalCount = item.optionalCount,
                    progressPercent = item.progressPercent,
                    language = language,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    selectedDate = selectedDate,
                    vibrationEnabled = vibrationEnabled,
                    isReorderMode = isReorderMode,
                    listState = listState,
                    coloredFolderCards = isColoredFolderCardsEnabled,
                    onToggleCollapse = {
                        viewModel.toggleFolderCollapsed(item.folder.id)
                    },
                    onToggleFolderCompletion = {
                        viewModel.toggleFolderCompletion(item.folder.id)
                    },
                    onEditFolder = {
                        onEditFolder(item.folder)
                    },
                    onMoveFolderUp = {
                        onMoveFolderUp?.invoke(item.folder.id)
                    },
                    onMoveFolderDown = {
                        onMoveFolderDown?.invoke(item.folder.id)
                    },
                    onToggleHabit = ::toggle,
                    onManualAddValue = onManualAddValue,
                    onAddQuantity = ::addQuantity,
                    onHabitLongClick = onHabitLongClick,
                    onCompleteGoal = { habit ->
                        item.containedHabits.find { it.habit.id == habit.id }?.let {
                            // A habit not found in this folder drops the event without calling
                            // onGoalMastered.
                            onGoalMastered(it.habit, it.totalAchievedValue)
                        }
                    },
                    onMoveNestedHabitUp = { habitId: Int ->
                        onMoveHabitUp?.invoke(habitId)
                    },
                    onMoveNestedHabitDown = { habitId: Int ->
                        onMoveHabitDown?.invoke(habitId)
                    }
                )
            }
            else -> {
                // Other display items render nothing
            }
        }
    }
}
