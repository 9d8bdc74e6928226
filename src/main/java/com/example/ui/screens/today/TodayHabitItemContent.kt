/*
 * Turns one position of the today list into UI by looking up the display item at that index and
 * drawing either a standalone habit row or a folder card. Screen state and callbacks are fixed
 * when the object is constructed, and each call of invoke reads them for a single list position.
 * Callbacks that need extra context are wrapped in small objects built from the view model, the
 * selected date or the current item. Each wrapper is held in remember, keyed on exactly the values
 * it is built from. invoke is composable, so it must run inside composition, such as a lazy list's
 * item content.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.data.HabitFolder
import com.example.data.HabitUiItem
import com.example.ui.HabitsViewModel
import com.example.ui.components.FolderGroupCard

/**
 * Renders one entry of the today list: either a standalone habit row or a folder card.
 */
class TodayHabitItemContent(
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
    private val onManualAddValue: (HabitUiItem) -> Unit,
    private val onHabitLongClick: (HabitUiItem) -> Unit,
    private val onGoalMastered: (HabitUiItem, Int) -> Unit,
    private val onDragStart: (HabitUiItem) -> Unit,
    private val onDragDelta: (Float) -> Unit,
    private val onDragEnd: () -> Unit,
    private val onMoveHabitUp: (HabitUiItem) -> Unit,
    private val onMoveHabitDown: (HabitUiItem) -> Unit,
    private val onEditFolder: (HabitFolder) -> Unit,
    private val onMoveFolderUp: (HabitFolder) -> Unit,
    private val onMoveFolderDown: (HabitFolder) -> Unit,
    private val coloredFolderCards: State<Boolean>,
) {
    /**
     * Marked operator so an instance can be called like a function with the item scope and index,
     * which fits it as the body of a lazy list item.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size, or the list lookup throws. Each call reads
        // only this one entry.
        val currentItem = items[index]
        // Only two display item kinds are handled here: a habit outside any folder, and a folder
        // with its contained habits.
        when (currentItem) {
            is TodayDisplayItem.LooseHabit -> {
                val habitUi = currentItem.uiItem
                // True only for the row whose habit id matches the id being dragged. When no drag
                // is active the id is null, so every row compares false; with dragged id 7, only
                // the habit with id 7 is marked.
                val isDragged =
                    currentlyDraggedHabitId == habitUi.habit.id
                // The same drag translation is passed to every row, while isDragged tells each row
                // whether it is the one being moved. Folder reorder mode is always false for loose
                // rows.
                TodayHabitRowItem(
                    habitUiItem = habitUi,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    isFolderReorderMode = false,
                    isReorderMode = isReorderMode,
                    isDragged = isDragged,
                    dragOffset = dragTranslationY,
                    listState = listState,
                    selectedDate = selectedDate,
                    language = language,
                    vibrationEnabled = vibrationEnabled,
                    onAddValue =
                        remember(viewModel, selectedDate) {
                            // Reused across recompositions until the view model or the selected
                            // date changes. Switching from one date to another builds a new
                            // wrapper bound to the new date, so the old one does not keep a stale
                            // date.
                            LooseHabitAddValue(viewModel, selectedDate)
                        },
                    onManualAddValue = onManualAddValue,
                    onManualAdd =
                        remember(viewModel, selectedDate) {
                            // Keyed the same way as the add-value wrapper, so both follow the
                            // currently selected date.
                            LooseHabitManualAdd(viewModel, selectedDate)
                        },
                    onHabitLongClick = onHabitLongClick,
                    onGoalMastered =
                        remember(
                            onGoalMastered,
                            habitUi,
                        ) {
                            // Keyed on the habit UI item as well as the callback, so a changed
                            // item yields a wrapper that captures the current habit rather than an
                            // earlier one.
                            LooseHabitGoalMastered(onGoalMastered, habitUi)
                        },
                    onDragStart = remember(onDragStart, habitUi) { LooseHabitDragStart(onDragStart, habitUi) },
                    onDrag = onDragDelta,
                    onDragEnd = onDragEnd,
                    onMoveUp = remember(onMoveHabitUp, habitUi, viewModel) { LooseHabitMoveUp(onMoveHabitUp, habitUi, viewModel) },
                    onMoveDown = remember(onMoveHabitDown, habitUi, viewModel) { LooseHabitMoveDown(onMoveHabitDown, habitUi, viewModel) },
                )
            }

            is TodayDisplayItem.FolderGroup -> {
                // Counts and progress are taken as already computed on the display item; this
                // branch only passes them through to the card.
                val folder = currentItem.folder
                val containedHabits = currentItem.containedHabits
                val completedCount = currentItem.completedCount
                val totalCount = currentItem.totalCount
                val progressPercent = currentItem.progressPercent
                // Reading the state's value during composition ties this item to it, so toggling
                // colored folder cards recomposes the card.
                val useColoredCard = coloredFolderCards.value
                FolderGroupCard(
                    folder = folder,
                    containedHabits = containedHabits,
                    completedCount = completedCount,
                    totalCount = totalCount,
                    progressPercent = progressPercent,
                    language = language,
                    displayedHabits = displayedHabits,
                    justCompletedEvent = justCompletedEvent,
                    selectedDate = selectedDate,
                    vibrationEnabled = vibrationEnabled,
                    isReorderMode = isReorderMode,
                    listState = listState,
                    useColoredCard = useColoredCard,
                    onClick = remember(viewModel, currentItem) { FolderClick(viewModel, currentItem) },
                    onLongPress = remember(viewModel, currentItem) { FolderLongPress(viewModel, currentItem) },
                    onEditClick = remember(onEditFolder, currentItem) { FolderEdit(onEditFolder, currentItem) },
                    onMoveUpClick = remember(onMoveFolderUp, currentItem, viewModel) { FolderMoveUp(onMoveFolderUp, currentItem, viewModel) },
                    onMoveDownClick =
                        remember(
                            onMoveFolderDown,
                            currentItem,
                            viewModel,
                        ) {
                            // Folder wrappers are keyed on the whole display item, so any change
                            // to it, for example a new completed count, builds fresh wrappers
                            // holding the current folder data.
                            FolderMoveDown(onMoveFolderDown, currentItem, viewModel)
                        },
                    onAddValue = remember(viewModel, selectedDate) { FolderAddValue(viewModel, selectedDate) },
                    onManualAddValue = onManualAddValue,
                    onManualAdd =
                        remember(
                            viewModel,
                            selectedDate,
                        ) {
                            // Takes the same view model and date keys as the loose-habit manual
                            // add, but builds a separate folder wrapper type.
                            FolderManualAdd(viewModel, selectedDate)
                        },
                    onHabitLongClick = onHabitLongClick,
                    onGoalMastered = remember(currentItem, onGoalMastered) { FolderGoalMastered(currentItem, onGoalMastered) },
                    onHabitMoveUp = remember(onMoveHabitUp, viewModel, currentItem) { FolderHabitMoveUp(onMoveHabitUp, viewModel, currentItem) },
                    onHabitMoveDown = remember(onMoveHabitDown, viewModel, currentItem) { FolderHabitMoveDown(onMoveHabitDown, viewModel, currentItem) },
                )
            }
        }
    }
}
