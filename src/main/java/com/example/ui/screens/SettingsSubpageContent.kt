/*
 * Builds the settings screen's list content by choosing one section builder from a nullable
 * subpage key. The caller owns all state, preferences and activity-result launchers and passes
 * them in. This code only wires them to the chosen section's callbacks. Navigation goes back
 * through onSubpageChange: the main menu and the "data" section both report a new key, and the
 * next build shows that page. Picker launches start system activities, and their results reach the
 * callbacks the caller registered on each launcher.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler

import com.example.data.BackupManager
import com.example.ui.HabitsViewModel
import com.example.ui.clearSyncStatus
import com.example.ui.shareBackupFile
import com.example.ui.triggerManualBackup
import com.example.ui.updateUserName
import com.example.ui.screens.settings.appearanceSettingsSection
import com.example.ui.screens.settings.audioSettingsSection
import com.example.ui.screens.settings.behaviorSettingsSection
import com.example.ui.screens.settings.dataBackupSettingsSection
import com.example.ui.screens.settings.localBackupSettingsSubpage
import com.example.ui.screens.settings.notificationsSettingsSection
import com.example.ui.screens.settings.obsidianSettingsSubpage
import com.example.ui.screens.settings.profileSettingsSection
import com.example.ui.screens.settings.settingsMainMenu
import com.example.ui.screens.settings.webDavSettingsSubpage

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Shows the settings main menu when no subpage is selected, otherwise the selected subpage.
internal fun LazyListScope.subpageContent(
    currentSubpage: String?,
    language: String,
    accentColor: Color,
    context: Context,
    uriHandler: UriHandler,
    viewModel: HabitsViewModel,
    onSubpageChange: (String?) -> Unit,
    userName: String,
    dayStartHour: Int,
    importedAudios: List<File>,
    profileImageUri: String?,
    onProfileImagePick: ManagedActivityResultLauncher<String, Uri?>,
    themeMode: String,
    isDarkTheme: Boolean,
    coloredFolderCardsEnabled: Boolean,
    widgetOpacity: Float,
    accentColorName: String,
    vibrationEnabled: Boolean,
    infoCardsEnabled: Boolean,
    onAudioPick: ManagedActivityResultLauncher<Array<String>, Uri?>,
    onRefreshAudios: () -> Unit,
    reviewNotificationsEnabled: Boolean,
    insightNotificationsEnabled: Boolean,
    monthlyReviewEnabled: Boolean,
    yearlyReviewEnabled: Boolean,
    hasNotificationPermission: Boolean,
    onNotificationPermissionRequest: ManagedActivityResultLauncher<String, Boolean>,
    backupFolderUri: String?,
    folderLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    fileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    createBackupLauncher: ManagedActivityResultLauncher<String, Uri?>,
    isWebDavConfigured: Boolean,
    syncStatus: String?,
    onShowArchived: () -> Unit,
    csvPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    onWipeAllData: () -> Unit,
) {
    // The when is a statement with no else branch, so a key not listed here adds no items and
    // leaves the list empty. Each key must match, character for character, the strings sent to
    // onSubpageChange, for example "data_webdav" from the data section.
    when (currentSubpage) {
        // A null key means the main menu. It receives only the number of imported audio files, not
        // the list itself, and its selection callback forwards the chosen key unchanged.
        null -> settingsMainMenu(
            language,
            userName,
            dayStartHour,
            importedAudios.size,
            accentColor,
            context,
            uriHandler,
            { onSubpageChange(it) },
        )
        "data_backup" -> localBackupSettingsSubpage(
            language,
            backupFolderUri,
            BackupManager.getLastBackupTime(context),
            { folderLauncher.launch(null) },
            { viewModel.triggerManualBackup() },
            { fileLauncher.launch(arrayOf("*/*")) },
            {
                // The "yyyyMMdd" pattern gives eight digits: four for the year, then two each for
                // month and day. Locale.ROOT keeps the digits ASCII even when the device locale
                // uses other numerals, so file names stay the same across locales.
                val backupDate = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
                // The string is only the suggested name in the system create-document dialog, and
                // the user may change it. The chosen Uri, or null if cancelled, goes to the
                // callback the caller registered on createBackupLauncher.
                createBackupLauncher.launch("habit_tracker_backup_$backupDate.json")
            },
            { viewModel.shareBackupFile(context) },
            viewModel,
        )
        "data_webdav" -> webDavSettingsSubpage(
            language,
            RefreshWebDavAction(viewModel),
        )
        "profile" -> profileSettingsSection(
            language,
            userName,
            profileImageUri,
            viewModel,
            onProfileImagePick,
            { name -> viewModel.updateUserName(name) },
        )
        "data" -> dataBackupSettingsSection(
            language,
            backupFolderUri,
            isWebDavConfigured,
            syncStatus,
            viewModel::clearSyncStatus,
            { onShowArchived() },
            {
                // launch throws when no activity can handle the open-document request. The catch
                // keeps that failure from propagating out of the click handler.
                try {
                    csvPickerLauncher.launch(arrayOf("text/csv", "text/comma-separated-values", "text/plain", "*/*"))
                } catch (e: Exception) {
                    // The exception is only printed to the log, so the user sees no message and
                    // the section stays as it was.
                    e.printStackTrace()
                }
            },
            { onSubpageChange("data_webdav") },
            { onSubpageChange("data_obsidian") },
            { onSubpageChange("data_backup") },
            { onWipeAllData() },
        )
        "audio" -> audioSettingsSection(
            language,
            importedAudios,
            { onAudioPick.launch(arrayOf("audio/*")) },
            { file ->
                file.delete()
                // The refresh runs whether or not delete returned true, so the shown list is
                // reloaded from what is actually left on disk.
                onRefreshAudios()
            },
            { onRefreshAudios() },
        )
        "data_obsidian" -> obsidianSettingsSubpage(viewModel, language)
        "notifications" -> notificationsSettingsSection(
            language,
            reviewNotificationsEnabled,
            insightNotificationsEnabled,
            monthlyReviewEnabled,
            yearlyReviewEnabled,
            viewModel,
            onNotificationPermissionRequest,
            hasNotificationPermission,
        )
        "behavior" -> behaviorSettingsSection(
            language,
            vibrationEnabled,
            infoCardsEnabled,
            viewModel,
        )
        "appearance" -> appearanceSettingsSection(
            language,
            themeMode,
            isDarkTheme,
            coloredFolderCardsEnabled,
            widgetOpacity,
            accentColorName,
            viewModel,
        )
    }
}
