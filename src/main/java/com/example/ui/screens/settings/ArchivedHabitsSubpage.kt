/*
 * Builds the settings screen's archive page from three pieces. The first is the body of the entry
 * card that opens the page. The second is the lazy list of archived habits. The third is the
 * dialog for permanent deletion. The list and the dialog share the MutableState<Habit?>
 * showDeleteConfirmInArchive. Its value is passed to the item content, and the dialog is shown
 * whenever that value is set. Cancel and confirm receive the same state, along with the view model
 * and context for the delete.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Body of the "open_archive_card" in the data section. */
@Composable
internal fun ColumnScope.openArchiveCardContent(language: String) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Icon(Icons.Default.Archive, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(20.dp))
            Text(
                tr(language, "Archivierte Gewohnheiten", "დაარქივებული ჩვევები", "已归档的习惯", "Archived Habits", "Habitudes archivées"),
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            tr(
                language,
                "Archivierte Gewohnheiten wiederherstellen oder endgültig löschen.",
                "დაარქივებული ჩვევების აღდგენა ან სამუდამოდ წაშლა.",
                "恢复或永久删除已归档的习惯。",
                "Restore archived habits or delete them permanently.",
                "Restaurer les habitudes archivées ou les supprimer définitivement."
            ),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** The archive list: one card per archived habit, an empty hint, and the bottom spacer. */
internal fun LazyListScope.archivedHabitsSubpage(
    archivedHabits: List<Habit>,
    language: String,
    viewModel: HabitsViewModel,
    context: Context,
    showDeleteConfirmInArchive: MutableState<Habit?>,
) {
    // The hint is a single list item shown only for an empty list. The items call that follows
    // then adds nothing.
    if (archivedHabits.isEmpty()) item {
        Text(
            tr(language, "Keine archivierten Gewohnheiten", "დაარქივებული ჩვევები არ არის", "没有已归档的习惯", "No archived habits", "Aucune habitude archivée"),
            color = textSecondary,
            modifier = Modifier.fillMaxWidth().padding(24.dp)
        )
    }
    // Rows are keyed by habit id, so a row keeps its own state when others are removed or
    // restored. Lazy lists require these keys to be unique.
    items(
        archivedHabits.size,
        key = { archivedHabits[it].id },
        itemContent = archivedHabitItemContent(archivedHabits, language, viewModel, context, showDeleteConfirmInArchive)
    )
    // The 84dp spacer is added after either the hint or the cards, so it always ends the list.
    item { Spacer(modifier = Modifier.height(84.dp)) }
}

/** Confirms the permanent deletion of the habit held in showDeleteConfirmInArchive. */
@Composable
internal fun ArchivedHabitDeleteDialog(
    language: String,
    viewModel: HabitsViewModel,
    context: Context,
    showDeleteConfirmInArchive: MutableState<Habit?>,
) {
    // While the state holds null, nothing is drawn. Setting it to a habit shows the dialog for
    // that habit.
    val habit = showDeleteConfirmInArchive.value ?: return
    // Dismissing by back press or an outside tap uses the same handler as the cancel button.
    AlertDialog(
        onDismissRequest = archivedHabitCancelConfirm(showDeleteConfirmInArchive),
        title = { Text(tr(language, "Endgültig löschen?", "სამუდამოდ წაშლა?", "永久删除？", "Delete permanently?", "Supprimer définitivement ?"), color = textPrimary) },
        text = {
            Text(
                tr(
                    language,
                    "„${habit.name}“ und alle Einträge werden unwiderruflich gelöscht.",
                    "„${habit.name}“ და ყველა ჩანაწერი სამუდამოდ წაიშლება.",
                    "“${habit.name}”及其所有记录将被永久删除。",
                    "\"${habit.name}\" and all its entries will be deleted for good.",
                    "« ${habit.name} » et toutes ses entrées seront supprimés définitivement."
                ),
                color = textSecondary
            )
        },
        confirmButton = {
            TextButton(onClick = archivedHabitDeleteConfirm(viewModel, context, language, showDeleteConfirmInArchive), content = archivedHabitDeleteLabel(language))
        },
        dismissButton = {
            TextButton(onClick = archivedHabitCancelConfirm(showDeleteConfirmInArchive), content = archivedHabitCancelLabel(language))
        },
        containerColor = appCard
    )
}
