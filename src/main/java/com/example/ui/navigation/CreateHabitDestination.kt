/*
 * Shows the create/edit habit wizard and saves its result through the view model. It collects all
 * habits, folders and milestone rewards and passes them to CreateHabitScreen. On save it either
 * copies editingHabit with the new values or adds a new habit, then calls onBack in both cases.
 * Null specificDays and minimalViableText become empty strings before they reach the view model. A
 * DisposableEffect clears the view model's editing habit when this composable leaves composition.
 */
package com.example.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.addFolder
import com.example.ui.addHabit
import com.example.ui.screens.CreateHabitScreen
import com.example.ui.updateHabit

/**
 * CREATE destination: the wizard for a new habit, or for [editingHabit] when one is set. Saving
 * adds or updates the habit through the view model and leaves the screen via [onBack].
 */
@Composable
fun CreateHabitDestination(
    viewModel: HabitsViewModel,
    editingHabit: Habit?,
    language: String,
    onBack: () -> Unit
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, and each
    // new list recomposes the wizard with it.
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val allFolders by viewModel.allFolders.collectAsStateWithLifecycle()
    // Rewards for every habit are collected here and narrowed to the edited habit below, so
    // changing the filter changes which rewards the wizard starts with.
    val allRewards by viewModel.allMilestoneRewards.collectAsStateWithLifecycle()
    // Leaving the route ends the edit, so the next CREATE starts empty unless a habit is set again.
    DisposableEffect(Unit) { onDispose { viewModel.setEditingHabit(null) } }

    // For a new habit the wizard starts with no rewards. For an edit, only rewards whose habitId
    // equals editingHabit.id are passed. For example, with rewards for habits 3, 5 and 3 and
    // editing habit 3, two rewards are passed. The wizard receives the full habit list, not a
    // filtered one.
    CreateHabitScreen(
        editingHabit = editingHabit,
        initialMilestoneRewards = if (editingHabit == null) emptyList() else allRewards.filter { it.habitId == editingHabit.id },
        initialStackedHabitId = null,
        activeHabits = allHabits,
        allFolders = allFolders,
        language = language,
        onCreateFolder = { name, icon, color -> viewModel.addFolder(name, icon, color) },
        onDismiss = onBack,
        onSave = { name, description, type, targetValue, clickIncrement, longPressIncrement, unit, frequency,
                   specificDays, color, icon, category, isNegative, startDate, reminderEnabled, reminderHour,
                   reminderMinute, customReminders, milestoneRewards, why, stackedOnHabitId, minimalViableValue,
                   minimalViableText, isFinishable, totalTargetValue, difficulty, folderId, challengeMode,
                   challengeSuccessRate, isAggregateSum ->
            if (editingHabit != null) {
                // copy keeps the habit's id and any field not named here, so the update targets
                // the same row. updatedAt is set to the current wall-clock time in milliseconds.
                // Milestone rewards are not a Habit field and are handed to updateHabit as a
                // separate argument.
                viewModel.updateHabit(
                    editingHabit.copy(
                        name = name, description = description, type = type, targetValue = targetValue,
                        clickIncrement = clickIncrement, longPressIncrement = longPressIncrement, unit = unit,
                        frequency = frequency, specificDays = specificDays ?: "", color = color, icon = icon,
                        category = category, isNegative = isNegative, startDate = startDate,
                        reminderEnabled = reminderEnabled, reminderHour = reminderHour, reminderMinute = reminderMinute,
                        customReminders = customReminders, why = why, stackedOnHabitId = stackedOnHabitId,
                        minimalViableValue = minimalViableValue, minimalViableText = minimalViableText ?: "",
                        isFinishable = isFinishable, totalTargetValue = totalTargetValue, difficulty = difficulty,
                        folderId = folderId, challengeMode = challengeMode, challengeSuccessRate = challengeSuccessRate,
                        isAggregateSum = isAggregateSum, updatedAt = System.currentTimeMillis()
                    ),
                    milestoneRewards
                )
            } else {
                // A new habit goes through addHabit with named arguments and no updatedAt.
                // specificDays and minimalViableText are normalised to empty strings in the same
                // way as in the edit branch.
                viewModel.addHabit(
                    name = name, category = category, icon = icon, color = color, isNegative = isNegative,
                    type = type, unit = unit, targetValue = targetValue, frequency = frequency, startDate = startDate,
                    specificDays = specificDays ?: "", reminderEnabled = reminderEnabled, reminderHour = reminderHour,
                    reminderMinute = reminderMinute, customReminders = customReminders, description = description,
                    clickIncrement = clickIncrement, longPressIncrement = longPressIncrement,
                    milestoneRewards = milestoneRewards, minimalViableValue = minimalViableValue,
                    minimalViableText = minimalViableText ?: "", why = why, stackedOnHabitId = stackedOnHabitId,
                    isFinishable = isFinishable, totalTargetValue = totalTargetValue, difficulty = difficulty,
                    folderId = folderId, challengeMode = challengeMode, challengeSuccessRate = challengeSuccessRate,
                    isAggregateSum = isAggregateSum
                )
            }
            onBack()
        }
    )
}
