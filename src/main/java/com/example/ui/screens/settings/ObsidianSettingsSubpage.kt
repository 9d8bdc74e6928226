/*
 * Builds the Obsidian daily-notes settings page as a single lazy-list item. Stored settings are
 * read once from ObsidianDailyNotesManager into Compose state and shown in three cards: vault,
 * format and content, and sync actions. A date picker or a habit selection dialog opens on demand.
 * Toggles and the habit selection are written back to the manager as soon as they change. Sync
 * actions run in a remembered coroutine scope and receive the raw state holders, so they can
 * report progress, status, errors and last sync info while they run.
 */
package com.example.ui.screens.settings

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.EffectiveDateHelper
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.launch

/**
 * Adds exactly one item to the caller's LazyColumn, so the settings page sits among the
 * surrounding settings entries and scrolls with them.
 */
fun LazyListScope.obsidianSettingsSubpage(
    viewModel: HabitsViewModel,
    language: String,
) {
    // The whole page is one item, so all of its cards compose together rather than being split
    // into separately recycled items.
    item {
        ObsidianSettingsSubpageContent(viewModel, language)
    }
}

/**
 * All local state is created with remember and no keys. Values read from the manager at first
 * composition stay as they are until this item leaves composition, even if the stored settings
 * change elsewhere.
 */
@Composable
private fun ObsidianSettingsSubpageContent(
    viewModel: HabitsViewModel,
    language: String,
) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()

        // On e-ink displays, borders become 1.5dp and near-black; otherwise they are 1dp in the
        // theme's AppBorder color. The same pair is passed to every card so their outlines match.
        val strokeWidth = if (LocalEInkMode.current) 1.5.dp else 1.dp
        val borderColor = if (LocalEInkMode.current) Color(0xFF111115) else AppBorder

        // Collected with lifecycle awareness, so habit changes recompose the page and refresh both
        // unarchived-habit filters below.
        val habitsList by viewModel.allHabits.collectAsStateWithLifecycle()

        // Settings State
        var folderUri by remember { mutableStateOf(ObsidianDailyNotesManager.getFolderUri(context)) }
        // The date-format callback further down only updates this local value; nothing in this
        // composable writes it back to the manager.
        var dateFormat by remember { mutableStateOf(ObsidianDailyNotesManager.getDateFormat(context)) }
        // Changes through onEveningSyncToggle are saved immediately by setEveningSyncEnabled, so
        // the stored flag and this state stay in step.
        var autoEveningSync by remember { mutableStateOf(ObsidianDailyNotesManager.isEveningSyncEnabled(context)) }
        // Kept as a MutableState object, not only a delegate, because the sync functions get the
        // holder itself and replace the last sync info when they finish.
        val lastSyncInfoState = remember { mutableStateOf(ObsidianDailyNotesManager.getLastSyncInfo(context)) }
        val lastSyncInfo by lastSyncInfoState

        // Action State
        val isSyncingState = remember { mutableStateOf(false) }
        // Read-only here; only the sync functions write it through isSyncingState, and the action
        // card uses it to show that a sync is running.
        val isSyncing by isSyncingState
        val syncProgressState = remember { mutableStateOf<String?>(null) }
        // Holds the batch progress text, null when no batch is running; the sync functions set it
        // through syncProgressState.
        val syncProgressMessage by syncProgressState
        val statusTextState = remember { mutableStateOf<String?>(null) }
        // Written both by the folder picker callback directly and by the sync functions through
        // statusTextState, so the last writer decides the message shown.
        var statusText by statusTextState
        val isErrorState = remember { mutableStateOf(false) }
        // Set together with statusText at every write in this file, so the card can style the
        // message as an error or a success.
        var isError by isErrorState

        // Date Picker Modal State
        val targetDateState = remember { mutableStateOf(EffectiveDateHelper.today(context).minusDays(1)) }
        // Starts one day before EffectiveDateHelper.today. It changes only when a date is
        // confirmed in the picker, and the selected-date sync reads it through targetDateState.
        var targetDate by targetDateState
        var showDatePicker by remember { mutableStateOf(false) }

        // Granular sync option state
        var syncFrontmatterEnabled by remember { mutableStateOf(ObsidianDailyNotesManager.isSyncFrontmatterEnabled(context)) }
        var syncChecklistEnabled by remember { mutableStateOf(ObsidianDailyNotesManager.isSyncChecklistEnabled(context)) }
        var syncIndividualHabitsEnabled by remember { mutableStateOf(ObsidianDailyNotesManager.isSyncIndividualHabitsEnabled(context)) }
        // An empty set means no explicit choice. The count passed to the options section then
        // falls back to all unarchived habits: with 8 unarchived habits and nothing selected, it
        // reports 8 of 8.
        var selectedHabitIds by remember { mutableStateOf(ObsidianDailyNotesManager.getSyncedHabitIds(context)) }
        var showHabitSelectDialog by remember { mutableStateOf(false) }

        // A null URI and a blank string both count as not linked.
        val isFolderConnected = !folderUri.isNullOrBlank()

        // The system document-tree picker returns null on cancel. In that case nothing is stored
        // and the previous status message stays.
        val pickFolderLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocumentTree()
        ) { uri ->
            if (uri != null) {
                try {
                    // Read and write access are both requested, since the stored URI is used later
                    // by the sync functions.
                    val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    // This is taken before the URI is saved. If it throws, the URI is neither
                    // persisted nor set locally, and the catch shows the error instead.
                    context.contentResolver.takePersistableUriPermission(uri, takeFlags)
                    ObsidianDailyNotesManager.setFolderUri(context, uri.toString())
                    // The local state is updated after the manager stores the URI, so the vault
                    // card and isFolderConnected reflect the saved value.
                    folderUri = uri.toString()
                    isError = false
                    statusText = tr(language, "Obsidian-Ordner erfolgreich verknüpft!", "Obsidian-ის საქაღალდე დაკავშირებულია!", "Obsidian 文件夹已成功关联！", "Obsidian folder linked successfully!", "Dossier Obsidian lié avec succès !")
                } catch (e: Exception) {
                    isError = true
                    // The exception message is interpolated directly; a null message appears as
                    // the text "null" in every language.
                    statusText = tr(language, "Fehler beim Verknüpfen: ${e.message}", "შეცდომა: ${e.message}", "关联失败：${e.message}", "Linking error: ${e.message}", "Erreur de liaison : ${e.message}")
                }
            }
        }

        // The cards stack vertically with 12dp gaps; the two dialogs further down sit outside this
        // Column.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // 1. Folder Selection Card
            ObsidianVaultCard(
                language = language,
                folderUri = folderUri,
                isLinked = isFolderConnected,
                strokeWidth = strokeWidth,
                borderColor = borderColor,
                isEInk = LocalEInkMode.current,
                onPickFolder = { pickFolderLauncher.launch(null) },
            )

            // 1b. Format & Content Card (combines date format + sync options)
            val unarchivedHabits = remember(habitsList) { habitsList.filter { !it.isArchived } }
            // This card groups the date format section and the sync content options. Its rounded
            // border uses the same 20dp shape as the card, so the outline follows the corners.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(strokeWidth, borderColor, RoundedCornerShape(20.dp)),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = AppCard,
                ),
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Section header
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Icon(Icons.Default.Tune, null, modifier = Modifier.size(20.dp), tint = PrimaryViolet)
                        Text(
                            text = tr(language, "Format & Inhalt", "ფორმატი და შინაარსი", "格式与内容", "Format & Content", "Format et contenu"),
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }

                    // Date Format section
                    ObsidianDateFormatSection(
                        dateFormat = dateFormat,
                        onDateFormatChange = { format ->
                            dateFormat = format
                        },
                        language = language,
                    )

                    // Separates the date format from the sync options, using the same border color
                    // as the card outline.
                    HorizontalDivider(color = borderColor)

                    // Sync options section
                    ObsidianSyncOptionsSection(
                        language = language,
                        isSyncFrontmatter = syncFrontmatterEnabled,
                        onSyncFrontmatterChange = { enabled ->
                            syncFrontmatterEnabled = enabled
                            ObsidianDailyNotesManager.setSyncFrontmatterEnabled(context, enabled)
                        },
                        isSyncChecklist = syncChecklistEnabled,
                        onSyncChecklistChange = { enabled ->
                            syncChecklistEnabled = enabled
                            ObsidianDailyNotesManager.setSyncChecklistEnabled(context, enabled)
                        },
                        isSyncIndividual = syncIndividualHabitsEnabled,
                        onSyncIndividualChange = { enabled ->
                            syncIndividualHabitsEnabled = enabled
                            ObsidianDailyNotesManager.setSyncIndividualHabitsEnabled(context, enabled)
                        },
                        totalHabitsCount = unarchivedHabits.size,
                        selectedHabitsCount = if (selectedHabitIds.isEmpty()) unarchivedHabits.size else selectedHabitIds.size,
                        onOpenHabitSelection = { showHabitSelectDialog = true },
                    )
                }
            }

            // 2. Actions & Status Card
            ObsidianSyncActionCard(
                language = language,
                isLinked = isFolderConnected,
                isEInk = LocalEInkMode.current,
                strokeWidth = strokeWidth,
                borderColor = borderColor,
                lastSyncInfo = lastSyncInfo,
                isEveningSyncEnabled = autoEveningSync,
                onEveningSyncToggle = { enabled ->
                    autoEveningSync = enabled
                    ObsidianDailyNotesManager.setEveningSyncEnabled(context, enabled)
                },
                selectedTargetDate = targetDate,
                onOpenDatePicker = { showDatePicker = true },
                isSyncing = isSyncing,
                batchProgressText = syncProgressMessage,
                statusMessage = statusText,
                isStatusError = isError,
                onSyncToday = {
                    scope.launch {
                        // Each sync function receives the states themselves, so it can update
                        // progress, status and last sync info while it runs.
                        syncTodayNote(context, language, isSyncingState, syncProgressState, lastSyncInfoState, isErrorState, statusTextState)
                    }
                },
                onSyncSelectedDate = {
                    scope.launch {
                        // The holder is passed, not the current date, so the function reads
                        // whatever date is selected when it runs.
                        syncSelectedDateNote(context, language, isSyncingState, syncProgressState, targetDateState, lastSyncInfoState, isErrorState, statusTextState)
                    }
                },
                onSyncLast30Days = {
                    scope.launch {
                        // Like the other two actions, this only launches a coroutine; no check
                        // here stops a second sync from starting while one runs.
                        runLastThirtyDaysSync(context, language, isSyncingState, syncProgressState, lastSyncInfoState, isErrorState, statusTextState)
                    }
                },
            )
        }

        // Custom Date Picker Modal
        if (showDatePicker) {
            // The Material3 DatePicker represents dates as UTC-midnight milliseconds. Converting
            // at UTC midnight, and back at UTC on confirm, keeps the same calendar date in any
            // device time zone; using the local zone could shift it by one day.
            val initialMillis = targetDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            // The state is created inside the if, so each opening starts from the current
            // targetDate, not from the previous picker session.
            val datePickerState = rememberDatePickerState(initialSelectedDateMillis = initialMillis)

            DatePickerDialog(
                onDismissRequest = { showDatePicker = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val millis = datePickerState.selectedDateMillis
                            if (millis != null) {
                                // Runs only when a date is selected; without a selection the
                                // dialog still closes and targetDate keeps its old value.
                                val select = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                                targetDate = select
                            }
                            showDatePicker = false
                        }
                    ) {
                        Text("OK", fontWeight = FontWeight.Bold)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDatePicker = false }) {
                        Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"))
                    }
                }
            ) {
                // The picker edits only datePickerState; targetDate changes only when OK is
                // pressed, so dismissing discards the choice.
                DatePicker(state = datePickerState)
            }
        }

        // Habit selection dialog
        if (showHabitSelectDialog) {
            // Computed again with the same filter because the outer list is scoped to the Column
            // above; both lists are keyed on habitsList.
            val unarchivedHabits = remember(habitsList) { habitsList.filter { !it.isArchived } }
            // Saving replaces the selected set, persists it through setSyncedHabitIds, and closes
            // the dialog. Dismissing closes it without changing anything.
            ObsidianHabitSelectionDialog(
                allHabits = unarchivedHabits,
                initiallySelectedIds = selectedHabitIds,
                language = language,
                onDismiss = { showHabitSelectDialog = false },
                onSave = { ids ->
                    selectedHabitIds = ids
                    ObsidianDailyNotesManager.setSyncedHabitIds(context, ids)
                    showHabitSelectDialog = false
                },
            )
        }
}
