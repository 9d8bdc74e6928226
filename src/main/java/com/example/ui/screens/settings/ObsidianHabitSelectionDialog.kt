/*
 * Shows a modal dialog where the user picks which habits go into Obsidian notes. The choice lives
 * in two pieces of local Compose state until Save is pressed. An empty set is the stored form of
 * "every habit": an empty initial set opens the dialog in all-selected mode, and Save emits an
 * empty set whenever every habit ends up selected. The master switch row and the per-habit rows
 * all write the same selectedIds state. The per-habit controls are disabled while the switch is
 * on, and nothing leaves the dialog except through onSave.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.Habit
import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Callers get a result only through onSave. It carries either an empty set, meaning all habits, or
 * the explicitly chosen ids. onDismiss is called by both the Cancel button and an outside
 * dismissal request, with no set passed. Both state values are seeded once by remember without
 * keys, so later changes to allHabits or initiallySelectedIds do not reset an open dialog.
 */
@Composable
fun ObsidianHabitSelectionDialog(
    allHabits: List<Habit>,
    initiallySelectedIds: Set<Int>,
    language: String,
    onDismiss: () -> Unit,
    onSave: (Set<Int>) -> Unit
) {
    // If empty all are selected, else use only initiallySelectedIds
    var isAllSelected by remember { mutableStateOf(initiallySelectedIds.isEmpty()) }
    // Expanding the empty set into every current id keeps selectedIds consistent with the switch.
    // For ids {1,2,3} and an empty initial set, it starts as {1,2,3}.
    var selectedIds by remember { mutableStateOf(if (initiallySelectedIds.isEmpty()) allHabits.map { it.id }.toSet() else initiallySelectedIds) }

    // A back press or outside tap goes to onDismiss, the same as Cancel, so the local selection is
    // dropped unsaved.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 0.dp),
            shape = RoundedCornerShape(20.dp),
            color = appCard,
            border = BorderStroke(1.dp, appBorder)
        ) {
            // Top to bottom: title, hint, master switch row, a scrollable habit list capped at
            // 280dp, then the button row.
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                Text(
                    text = tr(language, "Gewohnheiten für Obsidian", "ჩვევები Obsidian-ისთვის", "Obsidian 同步习惯选择", "Habits for Obsidian", "Habitudes pour Obsidian"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = tr(language, "Wähle aus, welche Gewohnheiten in die Notiz einfließen sollen.", "აირჩიეთ ჩვევები სინქრონიზაციისთვის.", "选择要写入笔记的习惯项目。", "Select which habits should be included in daily notes.", "Sélectionnez les habitudes à inclure dans les notes."),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )

                Spacer(modifier = Modifier.height(14.dp))

                // "Alle Gewohnheiten synchronisieren" row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(progressTrack)
                        .clickable {
                            // Clicking anywhere on the row toggles the switch. Turning it on fills
                            // selectedIds with every id. Turning it off clears it, so the user
                            // starts from nothing and Save stays disabled until at least one habit
                            // is checked.
                            isAllSelected = !isAllSelected
                            if (isAllSelected) {
                                selectedIds = allHabits.map { it.id }.toSet()
                            } else {
                                selectedIds = emptySet()
                            }
                        }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = tr(language, "Alle Gewohnheiten synchronisieren", "ყველა ჩვევის სინქრონიზაცია", "同步所有习惯", "Sync all habits", "Synchroniser toutes les habitudes"),
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // This mirrors the row's click handler but uses the explicit checked value, so
                    // both paths leave isAllSelected and selectedIds in matching states.
                    Switch(
                        checked = isAllSelected,
                        onCheckedChange = {
                            isAllSelected = it
                            if (isAllSelected) {
                                selectedIds = allHabits.map { h -> h.id }.toSet()
                            } else {
                                selectedIds = emptySet()
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = primaryViolet,
                            checkedTrackColor = primaryViolet.copy(alpha = 0.3f)
                        )
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Individual habits selection list
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 280.dp)
                ) {
                    // Habit ids serve as item keys, so they must be unique within allHabits. While
                    // the switch is on, every row shows as checked regardless of selectedIds, and
                    // its click and checkbox are disabled, so the set changes per habit only in
                    // individual mode.
                    items(allHabits, key = { it.id }) { habit ->
                        val isChecked = isAllSelected || selectedIds.contains(habit.id)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(enabled = !isAllSelected) {
                                    // A row click flips this habit's membership. For example,
                                    // {1,3} becomes {1} for habit 3, or {1,2,3} for habit 2. The
                                    // set is replaced rather than mutated, so the state sees a new
                                    // value and recomposes.
                                    selectedIds = if (selectedIds.contains(habit.id)) {
                                        selectedIds - habit.id
                                    } else {
                                        selectedIds + habit.id
                                    }
                                }
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The name is dimmed while the switch is on, showing the row cannot be
                            // edited.
                            Text(
                                text = habit.name,
                                color = if (isAllSelected) textSecondary else textPrimary,
                                style = MaterialTheme.typography.bodyMedium,
                                fontSize = 14.sp,
                                modifier = Modifier.weight(1f)
                            )
                            // The checkbox sets membership from its new checked value instead of
                            // flipping it. Adding an id already present, or removing an absent
                            // one, leaves the set unchanged.
                            Checkbox(
                                checked = isChecked,
                                onCheckedChange = { checked ->
                                    selectedIds = if (checked) {
                                        selectedIds + habit.id
                                    } else {
                                        selectedIds - habit.id
                                    }
                                },
                                enabled = !isAllSelected,
                                colors = CheckboxDefaults.colors(
                                    checkedColor = primaryViolet,
                                    uncheckedColor = textSecondary
                                )
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Dialog Action Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only calls onDismiss, so the current edits are never reported.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        Text(
                            text = tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"),
                            fontSize = 13.sp
                        )
                    }
                    // Save folds a full selection back into the empty-set form. With ids {1,2,3},
                    // checking all three one by one gives size 3, equal to the list size, so
                    // onSave receives an empty set, just as with the switch on. Checking only
                    // {1,3} sends {1,3}. The button is disabled in individual mode with nothing
                    // checked, so an empty result from this dialog stands for all habits, not for
                    // none.
                    Button(
                        onClick = {
                            val resultSet = if (isAllSelected || selectedIds.size == allHabits.size) {
                                emptySet()
                            } else {
                                selectedIds
                            }
                            onSave(resultSet)
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(10.dp),
                        enabled = isAllSelected || selectedIds.isNotEmpty(),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                    ) {
                        Text(
                            text = tr(language, "Speichern", "შენახვა", "保存", "Save", "Enregistrer"),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
