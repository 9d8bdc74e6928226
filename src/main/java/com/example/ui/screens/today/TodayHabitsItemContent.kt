package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.components.FolderGroupCard

/**
 * Holds one composition's snapshot of the list and its callbacks. Only coloredFolderCardsDelegate
 * is read as State, so changes to it recompose the folder cards that read it.
 */
class TodayHabitsItemContent(
    private val items: List<TodayDisplayItem>,
    private val currentlyDraggedHabitId: Int?,
    private val displayedHabits: List<HabitUiItem>,
    private val justCompletedEvent: kotlin.Pair<Int, Int>?,
    private val isReorderMode: Boolean,
    private val dragTranslationY: Float,
    private val listState: LazyListState,
    private val selectedDate: String,
    private val language: String,
    private val vibrationEnabled: Boolean,
    private val viewModel: HabitsViewModel,
    private val onManualAddValue: (habitId: Int) -> Unit,
    private val onHabitLongClick: (Int) -> Unit,
    private val onGoalMastered: (habitId: Int, goalId: Int) -> Unit,
    private val onDragStart: (Int) -> Unit,
    private val onDragDelta: (Float) -> Unit,
    private val onDragEnd: () -> Unit,
    private val onMoveHabitUp: (Int) -> Unit,
    private val onMoveHabitDown: (Int) -> Unit,
    private val onEditFolder: (Int) -> Unit,
    private val onMoveFolderUp: (Int) -> Unit,
    private val onMoveFolderDown: (Int) -> Unit,
    private val coloredFolderCardsDelegate: State<Boolean>
) {
    /**
     * Renders the entry at the given position: loose habits as rows, folder groups as cards, and
     * any other item type as nothing.
     */
    @Composable
    fun `Item`(scope: LazyItemScope, index: Int) {
        val itemIndex = index
        // The index must lie within items, or this lookup throws; the list's item count has to
        // match items.size.
        val item = items[itemIndex]
        when (item) {
            is TodayDisplayItem.LooseHabit -> {
                val uiItem = item.uiItem
                // Loose habits are never pinned here. A row counts as dragged only when its id
                // equals currentlyDraggedHabitId, so a null id marks no row.
                TodayHabitRowItem(
                    uiItem = uiItem,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    isPinned = false,
                    isReorderMode = isReorderMode,
                    isDragged = currentlyDraggedHabitId == uiItem.habit.id,
                    dragTranslationY = dragTranslationY,
                    listState = listState,
                    selectedDate = selectedDate,
                    language = language,
                    vibrationEnabled = vibrationEnabled,
                    onTogglePrimaryDirectly = { habit, isUndo -> viewModel.togglePrimaryDirectly(habit = habit, selectedDate = selectedDate, isUndo = isUndo) },
                    onValueClick = onManualAddValue,
                    onDecrementValue = { _, _, _ -> viewModel.decrementHabitProgress(uiItem.habit, selectedDate = selectedDate) },
                    onLongClick = onHabitLongClick,
                    onGoalMastered = {
                        onGoalMastered(uiItem.goal.id, uiItem.habit.id)
                    },
                    onDragStart = {
                        onDragStart(uiItem.habit.id)
                    },
                    onDragDelta = onDragDelta,
                    onDragEnd = onDragEnd,
                    onMoveUp = {
                        onMoveHabitUp(uiItem.habit.id)
                        viewModel.moveHabitUp(uiItem.habit.id)
                    },
                    onMoveDown = {
                        onMoveHabitDown(uiItem.habit.id)
                        viewModel.moveHabitDown(uiItem.habit.id)
                    }
                )
            }
            is TodayDisplayItem.FolderGroup -> {
                val folder = item.folder
                // Habit moves inside the card pass this folder's id to the view model, while loose
                // habit moves pass none. Each move calls the screen callback first, then the view
                // model.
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
                    coloredCards = coloredFolderCardsDelegate.value,
                    onFolderClick = {
                        viewModel.toggleFolderExpansion(item.folder.id)
                    },
                    onFolderLongClick = {
                        viewModel.setEditingFolder(item.folder)
                    },
                    onEditClick = {
                        onEditFolder(item.folder.id)
                    },
                    onMoveFolderUpClick = {
                        onMoveFolderUp(item.folder.id)
                        viewModel.moveFolderUp(item.folder.id)
                    },
                    onMoveFolderDownClick = {
                        onMoveFolderDown(item.folder.id)
                        viewModel.moveFolderDown(item.folder.id)
                    },
                    onValueClick = { habit, isUndo ->
                        viewModel.togglePrimaryDirectly(habit = habit, selectedDate = selectedDate, isUndo = isUndo)
                    },
                    onValueLongClick = onManualAddValue,
                    onDecrementValue = { habitId, _, _ ->
                        item.containedHabits.find { it.habit.id == habitId }?.let {
                            // Only habits in this folder's containedHabits are looked up; an
                            // unknown habitId makes the decrement a no-op, and the first match
                            // wins if ids repeat.
                            viewModel.decrementHabitProgress(it.habit, selectedDate = selectedDate)
                        }
                    },
                    onHabitLongClick = onHabitLongClick,
                    onGoalMastered = { habitId ->
                        item.containedHabits.find { it.habit.id == habitId }?.let {
                            // As with decrement, a habitId not found in this folder drops the
                            // event without calling onGoalMastered.
                            onGoalMastered(it.goal.id, it.habit.id)
                        }
                    },
                    onHabitMoveUp = { habitId: Int ->
                        onMoveHabitUp(habitId)
                        viewModel.moveHabitUp(habitId, folderId = item.folder.id)
                    },
                    onHabitMoveDown = { habitId: Int ->
                        onMoveHabitDown(habitId)
                        viewModel.moveHabitDown(habitId, folderId = item.folder.id)
                    }
                )
            }
            else -> {
                // Other display items render nothing
            }
        }
    }
}
