/*
 * Two confirmation dialogs for a habit on the Today screen: one deletes the habit and one archives
 * it. Each is a Material AlertDialog. Its confirm button calls the matching HabitsViewModel
 * extension with the habit and then onDismiss. The cancel button, a tap outside or back calls only
 * onDismiss. Neither dialog keeps state, so the caller decides whether it is shown and must hide
 * it when onDismiss runs.
 */
package com.example.ui.screens.today

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.archiveHabit
import com.example.ui.deleteHabit
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Asks before deleting the habit with its whole history. */
@Composable
fun TodayDeleteConfirmDialog(habit: Habit, viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    // Dismissing from outside goes through onDismiss alone, so the habit is deleted only when the
    // confirm button is pressed.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appCard,
        title = { Text(tr(language, "Endgültig löschen?", "სამუდამოდ წაშლა?", "永久删除习惯？", "Delete Habit Permanently?"), color = textPrimary) },
        text = { Text("${habit.name}\n\n" + tr(language, "Möchtest du diese Gewohnheit wirklich endgültig löschen?", "ნამდვილად გსურთ ამ ჩვევის სამუდამოდ წაშლა?", "确定要永久删除此习惯吗？", "Are you sure you want to delete this habit permanently?"), color = textSecondary) },
        confirmButton = {
            TextButton(onClick = { viewModel.deleteHabit(habit); onDismiss() }, modifier = Modifier.testTag("btn_confirm_delete_habit")) {
                // The destructive label is bold and drawn in failedRed, which sets it apart from
                // the neutral cancel label.
                Text(tr(language, "Löschen", "წაშლა", "删除", "Delete", "Supprimer"), color = failedRed, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("btn_cancel_delete_habit")) {
                // Cancel only closes the dialog and leaves the habit untouched.
                Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
            }
        }
    )
}

/** Asks before archiving; an archived habit can be brought back in the settings. */
@Composable
fun TodayArchiveConfirmDialog(habit: Habit, viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    // Same flow as the delete dialog, except that the habit name is the title. The body says the
    // habit is hidden from the dashboard and stats rather than removed.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appCard,
        title = { Text(habit.name, color = textPrimary) },
        text = {
            Text(
                tr(
                    language,
                    "Möchtest du diese Gewohnheit archivieren? Sie verschwindet aus der Übersicht und den Statistiken, kann aber jederzeit in den Einstellungen reaktiviert werden.",
                    "გსურთ ამ ჩვევის დაარქივება? ის დაიმალება მთავარი გვერდიდან და სტატისტიკიდან, მაგრამ პარამეტრებში ნებისმიერ დროს შეგიძლიათ აღადგინოთ.",
                    "要归档此习惯吗？它将从主页和统计中隐藏，但可随时在设置中重新启用。",
                    "Do you want to archive this habit? It will be hidden from the dashboard and stats, but can be reactivated at any time in settings."
                ),
                color = textSecondary
            )
        },
        confirmButton = {
            TextButton(onClick = { viewModel.archiveHabit(habit); onDismiss() }, modifier = Modifier.testTag("btn_confirm_archive_habit")) {
                // The archive label uses primaryViolet instead of the delete red, matching an
                // action the body text says can be reversed in settings.
                Text(tr(language, "Archivieren", "დაარქივება", "归档", "Archive", "Archiver"), color = primaryViolet, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("btn_cancel_archive_habit")) {
                // Cancel only closes the dialog; archiveHabit is not called.
                Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
            }
        }
    )
}
