package com.example.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.CsvImportPreview
import com.example.data.ImportedHabitData
import com.example.tr
import com.example.ui.theme.AppCard
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * The analysed import: counts, date range and the habits found. Tapping a habit edits it before the
 * import; the import either adds to the existing habits or replaces them.
 */
@Composable
fun CsvImportPreviewDialog(
    preview: CsvImportPreview,
    language: String,
    onUpdateHabit: (Int, ImportedHabitData) -> Unit,
    onConfirm: (replaceExisting: Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    var editingIndex by remember { mutableStateOf<Int?>(null) }
    val error = preview.errorMessage
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Column {
                CsvImportAnalyseLabel()
                Text(preview.sourceName, color = TextPrimary, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            if (error != null) {
                Text(error, color = ErrorRed)
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        tr(
                            language,
                            "${preview.habits.size} Gewohnheiten, ${preview.totalLogsCount} Einträge (${preview.dateRange})",
                            "${preview.habits.size} ჩვევა, ${preview.totalLogsCount} ჩანაწერი (${preview.dateRange})",
                            "${preview.habits.size} 个习惯，${preview.totalLogsCount} 条记录（${preview.dateRange}）",
                            "${preview.habits.size} habits, ${preview.totalLogsCount} entries (${preview.dateRange})",
                            "${preview.habits.size} habitudes, ${preview.totalLogsCount} entrées (${preview.dateRange})"
                        ),
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                        itemsIndexed(preview.habits) { index, habit ->
                            Row(
                                modifier = Modifier.fillMaxWidth().clickable { editingIndex = index }.padding(vertical = 8.dp).testTag("csv_preview_habit_$index"),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(habit.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                                    Text(
                                        "${if (habit.type == "NUMBER") "${habit.targetValue} ${habit.unit}" else tr(language, "Ja / Nein", "დიახ / არა", "是 / 否", "Yes / No", "Oui / Non")} · ${habit.frequency} · ${habit.logs.size}",
                                        color = TextSecondary,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                                Icon(Icons.Default.Edit, contentDescription = null, tint = PrimaryViolet)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (error == null) {
                Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Button(
                        onClick = { onConfirm(false) },
                        modifier = Modifier.testTag("csv_import_add_button"),
                        colors = ButtonDefaults.buttonColors(containerColor = PrimaryViolet)
                    ) { Text(tr(language, "Hinzufügen", "დამატება", "添加", "Add", "Ajouter"), color = Color.White) }
                    OutlinedButton(onClick = { onConfirm(true) }, modifier = Modifier.testTag("csv_import_replace_button")) {
                        Text(tr(language, "Alles ersetzen", "ყველაფრის ჩანაცვლება", "全部替换", "Replace all", "Tout remplacer"), color = ErrorRed)
                    }
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = TextSecondary) }
        },
        containerColor = AppCard
    )

    editingIndex?.let { index ->
        preview.habits.getOrNull(index)?.let { habit ->
            CsvImportHabitEditDialog(
                habit = habit,
                language = language,
                onSave = { onUpdateHabit(index, it); editingIndex = null },
                onDismiss = { editingIndex = null }
            )
        }
    }
}
