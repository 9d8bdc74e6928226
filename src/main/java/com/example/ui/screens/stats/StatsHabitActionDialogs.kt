/*
 * Shows the habit action sheet and the delete and archive confirmation dialogs for the stats
 * screen. Each one is composed only while its nullable habit parameter is non-null. The caller
 * owns that state and clears it through the dismiss callbacks. Pause and minimal-viable toggles go
 * straight to the view model, while delete and archive are handed back through onRequestDelete and
 * onRequestArchive rather than performed here.
 */
package com.example.ui.screens.stats

import androidx.compose.runtime.Composable
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.HabitsViewModel
import com.example.ui.screens.today.HabitActionBottomSheet
import com.example.ui.screens.today.TodayArchiveConfirmDialog
import com.example.ui.screens.today.TodayDeleteConfirmDialog
import com.example.ui.toggleMinimalViableHabit
import com.example.ui.togglePauseHabit

@Composable
fun StatsHabitActionDialogs(
    longPressedHabit: Habit?,
    showDeleteConfirmHabit: Habit?,
    showArchiveConfirmHabit: Habit?,
    allFolders: List<HabitFolder>,
    viewModel: HabitsViewModel,
    language: String,
    onDismissBottomSheet: () -> Unit,
    onEditHabit: ((Habit) -> Unit)?,
    onReorderClick: (() -> Unit)?,
    onDismissDeleteDialog: () -> Unit,
    onDismissArchiveDialog: () -> Unit,
    onRequestDelete: (Habit) -> Unit,
    onRequestArchive: (Habit) -> Unit
) {
    if (longPressedHabit != null) {
        // Each action closes the sheet. Edit and reorder run their callback after closing it, and
        // a null callback leaves the action as a plain dismiss.
        HabitActionBottomSheet(
            habit = longPressedHabit,
            language = language,
            false,
            false,
            onTogglePause = {
                viewModel.togglePauseHabit(longPressedHabit.id)
                onDismissBottomSheet()
            },
            onToggleMinimalViable = {
                viewModel.toggleMinimalViableHabit(longPressedHabit.id)
                onDismissBottomSheet()
            },
            onEditHabit = {
                onDismissBottomSheet()
                onEditHabit?.invoke(longPressedHabit)
            },
            onArchiveHabit = {
                onDismissBottomSheet()
                onRequestArchive(longPressedHabit)
            },
            onDeleteHabit = {
                onDismissBottomSheet()
                onRequestDelete(longPressedHabit)
            },
            onStartReorder = {
                onDismissBottomSheet()
                onReorderClick?.invoke()
            },
            onDismiss = onDismissBottomSheet,
            allFolders = allFolders
        )
    }
    // The three checks are independent, so the sheet and both dialogs can be composed together if
    // the caller sets several habits at once.
    if (showDeleteConfirmHabit != null) {
        TodayDeleteConfirmDialog(
            habit = showDeleteConfirmHabit,
            viewModel = viewModel,
            language = language,
            onDismiss = onDismissDeleteDialog
        )
    }
    if (showArchiveConfirmHabit != null) {
        TodayArchiveConfirmDialog(
            habit = showArchiveConfirmHabit,
            viewModel = viewModel,
            language = language,
            onDismiss = onDismissArchiveDialog
        )
    }
}
