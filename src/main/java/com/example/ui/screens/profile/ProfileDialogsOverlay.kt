/*
 * Shows the profile screen's four dialogs: edit profile, explanation, share and delete-goal
 * confirmation. Each one depends only on its own flag or nullable value, so several can be on
 * screen at once if the caller sets more than one. The caller owns all of this state; this
 * composable only reads it and passes user actions back through callbacks. A dialog closes only
 * after the caller clears the matching flag or value and the screen recomposes.
 */
package com.example.ui.screens.profile

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.tr
import com.example.ui.dialogs.EditProfileDialog
import com.example.ui.dialogs.ExplanationDialog
import com.example.ui.share.ProfileShareDialog
import com.example.ui.theme.failedRed
import com.example.ui.theme.textSecondary

/**
 * Takes the screen state as plain parameters and keeps none of its own, so every dialog is fully
 * controlled by the caller.
 */
@Composable
fun ProfileDialogsOverlay(
    showEditNameDialog: Boolean,
    userName: String,
    profileImageUri: String?,
    language: String,
    onSaveName: (String) -> Unit,
    onChangePhoto: () -> Unit,
    onDismissEditNameDialog: () -> Unit,
    activeExplanation: Pair<String, String>?,
    onDismissExplanation: () -> Unit,
    showProfileShareDialog: Boolean,
    onDismissProfileShareDialog: () -> Unit,
    habits: List<Habit>,
    allLogs: List<HabitLog>,
    habitToDelete: Habit?,
    onConfirmDeleteHabit: (Habit) -> Unit,
    onDismissDeleteHabit: () -> Unit
) {
    if (showEditNameDialog) {
        // A null profileImageUri is passed on as an empty string, and the share dialog below does
        // the same.
        EditProfileDialog(
            currentName = userName,
            currentImageUri = profileImageUri ?: "",
            language = language,
            onSave = onSaveName,
            onChangePhoto = onChangePhoto,
            onDismiss = onDismissEditNameDialog
        )
    }

    // The pair's first value is used as the dialog title and its second as the body text.
    if (activeExplanation != null) {
        ExplanationDialog(
            title = activeExplanation.first,
            text = activeExplanation.second,
            onDismiss = onDismissExplanation
        )
    }

    if (showProfileShareDialog) {
        ProfileShareDialog(
            userName = userName,
            profileImageUri = profileImageUri ?: "",
            habits = habits,
            logs = allLogs,
            language = language,
            onDismiss = onDismissProfileShareDialog
        )
    }

    // A non-null habitToDelete both opens the dialog and tells the confirm button which habit to
    // delete. Confirming does not close the dialog here; it stays open until the caller sets
    // habitToDelete back to null.
    if (habitToDelete != null) {
        AlertDialog(
            onDismissRequest = onDismissDeleteHabit,
            confirmButton = {
                TextButton(onClick = { onConfirmDeleteHabit(habitToDelete) }) {
                    // tr receives the language followed by German, Georgian, Chinese, English and
                    // French text, and every label in this dialog uses that same order.
                    Text(
                        text = tr(language, "Löschen", "წაშლა", "删除", "Delete", "Supprimer"),
                        color = failedRed,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissDeleteHabit) {
                    // Cancel and a dismiss request, such as tapping outside or pressing back, both
                    // call onDismissDeleteHabit, so they behave the same.
                    Text(
                        text = tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"),
                        color = textSecondary
                    )
                }
            },
            title = {
                Text(
                    text = tr(language, "Ziel löschen?", "მიზნის წაშლა?", "删除目标？", "Delete Goal?", "Supprimer l'objectif ?"),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            },
            text = {
                Text(
                    text = tr(
                        language,
                        "Möchtest du „${habitToDelete.name}“ wirklich unwiderruflich aus deinen gemeisterten Zielen löschen?",
                        "ნამდვილად გსურთ წაშალოთ „${habitToDelete.name}“ მიღწეული მიზნებიდან?",
                        "确定要从已掌握的目标中永久删除“${habitToDelete.name}”吗？",
                        "Do you really want to permanently delete \"${habitToDelete.name}\" from your mastered goals?",
                        "Voulez-vous vraiment supprimer définitivement « ${habitToDelete.name} » de vos objectifs maîtrisés ?"
                    ),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        )
    }
}
