/*
 * Extension functions on HabitsViewModel that run backup, restore, CSV import, data wipe and
 * WebDAV sync for the UI. They report progress through the shared _syncStatus flow, picking text
 * by the language value: zh, de, fr, ka, or English for anything else. Most actions launch in
 * viewModelScope, set a "working" status first, and hand the work to BackupManager, CsvImporter,
 * WebDavSyncManager or the repository. The status is then overwritten with a success or failure
 * message. After a successful restore or sync, reloadSettingsFromPrefs copies the stored
 * preferences back into the view model's flows, reapplies colors and restarts timers and the
 * widget refresh. CSV import takes two steps: analyzeCsvImport fills _csvPreviewState, the user
 * may edit it, and confirmCsvImport writes it and clears it.
 */
package com.example.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.example.data.DailyBackupWorker
import com.example.data.EInkPreferences
import com.example.data.WidgetPreferences
import com.example.ui.theme.updateAccentColors
import com.example.ui.theme.updateThemeColors
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stores the chosen folder in the view model's sharedPrefs and also in the "habits_settings" file,
 * then schedules the daily backup worker and reports success. The string is stored as given, with
 * no check that it is non-empty or reachable.
 */
fun HabitsViewModel.saveBackupFolderUri(uri: String) {
    _backupFolderUri.value = uri
    sharedPrefs.edit().putString("backup_folder_uri", uri).apply()
    
    // Also store the folder in the "habits_settings" preferences
    val prefs = application.getSharedPreferences("habits_settings", android.content.Context.MODE_PRIVATE)
    prefs.edit().putString("backup_folder_uri", uri).apply()
    
    // Schedule the daily automatic backup
    DailyBackupWorker.scheduleDailyBackup(application)
    
    _syncStatus.value = when (language.value) {
        "zh" -> "备份文件夹已保存！每日自动导出已启用。"
        "de" -> "Sicherungsordner gespeichert! Täglicher Export ist aktiv."
        "fr" -> "Dossier de sauvegarde enregistré ! L'export quotidien est actif."
        "ka" -> "საარეზერვო საქაღალდე შენახულია! ყოველდღიური ექსპორტი აქტიურია."
        else -> "Backup folder saved! Daily export is active."
    }
}

/**
 * Backs up into the saved folder. The language is read once when the coroutine starts, so every
 * status message of one run uses the same language even if the setting changes during the backup.
 */
fun HabitsViewModel.triggerManualBackup() {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在创建备份..."
            "de" -> "Sicherung wird erstellt..."
            "fr" -> "Création de la sauvegarde en cours..."
            "ka" -> "საარეზერვო ასლი იქმნება..."
            else -> "Creating backup..."
        }
        
        val folderUriString = _backupFolderUri.value
        // An empty string means no folder has been saved; reloadSettingsFromPrefs also defaults to
        // "". The run then ends with an error status before BackupManager is called.
        if (folderUriString.isEmpty()) {
            _syncStatus.value = when (lang) {
                "zh" -> "错误：未选择文件夹！"
                "de" -> "Fehler: Kein Ordner ausgewählt!"
                "fr" -> "Erreur : Aucun dossier sélectionné !"
                "ka" -> "შეცდომა: საქაღალდე არ არის არჩეული!"
                else -> "Error: No folder selected!"
            }
            return@launch
        }
        
        // performBackup returns only a Boolean, so the status can say that a backup failed but not
        // why.
        val success = com.example.data.BackupManager.performBackup(application, folderUriString)
        _syncStatus.value = if (success) {
            when (lang) {
                "zh" -> "备份创建成功！🎉"
                "de" -> "Sicherung erfolgreich erstellt! 🎉"
                "fr" -> "Sauvegarde créée avec succès ! 🎉"
                "ka" -> "საარეზერვო ასლი წარმატებით შეიქმნა! 🎉"
                else -> "Backup created successfully! 🎉"
            }
        } else {
            when (lang) {
                "zh" -> "创建备份时出错！"
                "de" -> "Fehler beim Erstellen der Sicherung!"
                "fr" -> "Erreur lors de la création de la sauvegarde !"
                "ka" -> "შეცდომა საარეზერვო ასლის შექმნისას!"
                else -> "Error creating backup!"
            }
        }
    }
}

/**
 * Restores from a user-picked URI. Unlike the stream and JSON variants, this one runs
 * BackupManager.restoreFromUri on Dispatchers.IO and gets back a pair: a success flag and an error
 * message, the message built with the captured language.
 */
fun HabitsViewModel.triggerManualRestoreFromUri(uri: android.net.Uri) {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在恢复数据..."
            "de" -> "Daten werden wiederhergestellt..."
            "fr" -> "Restauration des données en cours..."
            "ka" -> "მონაცემები აღდგება..."
            else -> "Restoring data..."
        }
        
        // Restore on the IO dispatcher
        val (success, errorMsg) = kotlinx.coroutines.withContext(Dispatchers.IO) {
            com.example.data.BackupManager.restoreFromUri(application, uri, lang)
        }
        
        if (success) {
            // A restore can rewrite the stored preferences, so they are reloaded into the flows
            // before the success status appears. On failure nothing is reloaded.
            reloadSettingsFromPrefs()
            _syncStatus.value = when (lang) {
                "zh" -> "备份已成功恢复！🎉"
                "de" -> "Sicherung erfolgreich wiederhergestellt! 🎉"
                "fr" -> "Sauvegarde restaurée avec succès ! 🎉"
                "ka" -> "საარეზერვო ასლი წარმატებით აღდგა! 🎉"
                else -> "Backup successfully restored! 🎉"
            }
        } else {
            // A non-blank error message from restoreFromUri is shown as it is, in place of the
            // generic text. A blank one such as "" or "  " falls back to the localized "Restore
            // failed" text.
            _syncStatus.value = if (errorMsg.isNotBlank()) {
                errorMsg
            } else {
                when (lang) {
                    "zh" -> "恢复失败！"
                    "de" -> "Fehler bei der Wiederherstellung!"
                    "fr" -> "Échec de la restauration !"
                    "ka" -> "შეცდომა აღდგენისას!"
                    else -> "Restore failed!"
                }
            }
        }
        
        // Update Widget
        try {
            // The widget is refreshed after both success and failure. Any Throwable from the
            // refresh is caught and dropped, so the status set above stays.
            com.example.HabitWidgetProvider.triggerUpdate(application, true)
        } catch (e: Throwable) {}
    }
}

/**
 * Writes a backup to a document URI the user picked, not to the saved folder. As in
 * triggerManualBackup, only a Boolean comes back to choose between the two status texts.
 */
fun HabitsViewModel.exportBackupToUri(uri: android.net.Uri) {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在导出备份文件..."
            "de" -> "Backup-Datei wird exportiert..."
            "fr" -> "Exportation du fichier de sauvegarde..."
            "ka" -> "საარეზერვო ფაილი ექსპორტირდება..."
            else -> "Exporting backup file..."
        }
        
        val success = com.example.data.BackupManager.exportBackupToUri(application, uri)
        _syncStatus.value = if (success) {
            when (lang) {
                "zh" -> "备份文件保存成功！🎉"
                "de" -> "Backup-Datei erfolgreich gespeichert! 🎉"
                "fr" -> "Fichier de sauvegarde enregistré avec succès ! 🎉"
                "ka" -> "საარეზერვო ფაილი წარმატებით შეინახა! 🎉"
                else -> "Backup file saved successfully! 🎉"
            }
        } else {
            when (lang) {
                "zh" -> "导出备份时出错！"
                "de" -> "Fehler beim Exportieren der Sicherung!"
                "fr" -> "Erreur lors de l'exportation !"
                "ka" -> "შეცდომა ექსპორტისას!"
                else -> "Error exporting backup!"
            }
        }
    }
}

/**
 * Builds a backup zip, exposes it through the FileProvider authority "com.example.fileprovider"
 * and opens the system share chooser. The passed context, not application, is used to create the
 * file, build the URI and start the activity.
 */
fun HabitsViewModel.shareBackupFile(context: android.content.Context) {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在准备分享备份..."
            "de" -> "Sicherung wird für das Teilen vorbereitet..."
            "fr" -> "Préparation de la sauvegarde pour le partage..."
            "ka" -> "საარეზერვო ასლი მზადდება გასაზიარებლად..."
            else -> "Preparing backup to share..."
        }
        
        try {
            val backupFile = com.example.data.BackupManager.createBackupZipFile(context)
            // getUriForFile throws when the file lies outside the paths configured for that
            // authority. The catch below turns that into an error status.
            val contentUri = androidx.core.content.FileProvider.getUriForFile(
                context,
                "com.example.fileprovider",
                backupFile
            )
            
            val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(android.content.Intent.EXTRA_STREAM, contentUri)
                // The read grant lets the app picked in the chooser open the content URI without
                // getting a raw file path.
                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val chooser = android.content.Intent.createChooser(shareIntent, "Backup teilen / versenden")
            // NEW_TASK is set on both the inner intent and the chooser, which lets startActivity
            // succeed when context is not an Activity.
            chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
            
            _syncStatus.value = when (lang) {
                "zh" -> "备份已准备好分享！🚀"
                "de" -> "Backup bereit zum Teilen! 🚀"
                "fr" -> "Sauvegarde prête à être partagée ! 🚀"
                "ka" -> "საარეზერვო ასლი მზადაა! 🚀"
                else -> "Backup ready to share! 🚀"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only German gets a localized error here. Every other language gets the English text
            // with the exception's localized message appended.
            _syncStatus.value = if (lang == "de") "Fehler beim Teilen: ${e.localizedMessage}" else "Error sharing backup: ${e.localizedMessage}"
        }
    }
}

/**
 * Restores from a stream that is already open. The stream goes straight to BackupManager, and this
 * function does not close it itself.
 */
fun HabitsViewModel.triggerManualRestoreFromStream(inputStream: java.io.InputStream) {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在恢复数据..."
            "de" -> "Daten werden wiederhergestellt..."
            "fr" -> "Restauration des données en cours..."
            "ka" -> "მონაცემები აღდგება..."
            else -> "Restoring data..."
        }
        
        val success = com.example.data.BackupManager.restoreDatabaseFromInputStream(application, inputStream)
        // Preferences are reloaded only on success, so a failed restore leaves the current flows
        // as they were.
        if (success) {
            reloadSettingsFromPrefs()
        }
        _syncStatus.value = if (success) {
            when (lang) {
                "zh" -> "备份已成功恢复！🎉"
                "de" -> "Sicherung erfolgreich wiederhergestellt! 🎉"
                "fr" -> "Sauvegarde restaurée avec succès ! 🎉"
                "ka" -> "საარეზერვო ასლი წარმატებით აღდგა! 🎉"
                else -> "Backup successfully restored! 🎉"
            }
        } else {
            when (lang) {
                "zh" -> "恢复失败！无效的文件。"
                "de" -> "Fehler bei der Wiederherstellung! Ungültige Datei."
                "fr" -> "Échec de la restauration ! Fichier invalide."
                "ka" -> "შეცდომა აღდგენისას! არასწორი ფაილი."
                else -> "Restore failed! Invalid file."
            }
        }
        
        // The widget refresh runs whether or not the restore succeeded.
        com.example.HabitWidgetProvider.triggerUpdate(application, true)
    }
}

/**
 * Restores from a backup already read into a JSON string. There is no separate widget refresh
 * here, but on success reloadSettingsFromPrefs triggers one at its end.
 */
fun HabitsViewModel.triggerManualRestore(jsonString: String) {
    viewModelScope.launch {
        val lang = language.value
        _syncStatus.value = when (lang) {
            "zh" -> "正在恢复数据..."
            "de" -> "Daten werden wiederhergestellt..."
            "fr" -> "Restauration des données en cours..."
            "ka" -> "მონაცემები აღდგება..."
            else -> "Restoring data..."
        }
        
        val success = com.example.data.BackupManager.restoreDatabaseFromJson(application, jsonString)
        if (success) {
            reloadSettingsFromPrefs()
        }
        _syncStatus.value = if (success) {
            when (lang) {
                "zh" -> "备份已成功恢复！🎉"
                "de" -> "Sicherung erfolgreich wiederhergestellt! 🎉"
                "fr" -> "Sauvegarde restaurée avec succès ! 🎉"
                "ka" -> "საარეზერვო ასლი წარმატებით აღდგა! 🎉"
                else -> "Backup successfully restored! 🎉"
            }
        } else {
            when (lang) {
                "zh" -> "恢复失败！无效的文件。"
                "de" -> "Fehler bei der Wiederherstellung! Ungültige Datei."
                "fr" -> "Erreur lors de la restauration ! Fichier non valide."
                "ka" -> "შეცდომა აღდგენისას! არასწორი ფაილი."
                else -> "Error during restore! Invalid file."
            }
        }
    }
}

/**
 * Copies the persisted settings back into the view model's flows. It then reapplies theme and
 * accent colors, refreshes the WebDAV state, and reschedules sync, day rollover, the midnight
 * widget alarm and a widget update. Restore and sync call it after success so the UI shows the
 * rewritten values.
 */
fun HabitsViewModel.reloadSettingsFromPrefs() {
    // The placeholder name counts as no name
    val storedName = sharedPrefs.getString("user_name", "") ?: ""
    _userName.value = if (storedName == "ExampleUser") "" else storedName
    var loadedUri = sharedPrefs.getString("profile_image_uri", "") ?: ""
    if (avatarFile.exists() && avatarFile.length() > 0) {
        loadedUri = Uri.fromFile(avatarFile).toString()
    } else if (loadedUri.startsWith("file://")) {
        val filePath = loadedUri.removePrefix("file://")
        val file = File(filePath)
        if (!file.exists() || file.length() <= 0) {
            loadedUri = ""
        }
    }
    _profileImageUri.value = loadedUri
    _smartInsightDismissedDate.value = sharedPrefs.getString("smart_insight_dismissed_date", "") ?: ""
    _language.value = sharedPrefs.getString("language", "en") ?: "en"
    _accentColorName.value = sharedPrefs.getString("accent_color_name", "PURPLE") ?: "PURPLE"
    _themeMode.value = sharedPrefs.getString("theme_mode", "DARK") ?: "DARK"
    _darkModeEnabled.value = sharedPrefs.getBoolean("dark_mode_enabled", true)
    // E-ink mode and widget scale come from their own helper objects rather than from sharedPrefs.
    _eInkModeEnabled.value = EInkPreferences.isEInkModeEnabled(application)
    _widgetScale.value = WidgetPreferences.getWidgetScale(application)
    _widgetOpacity.value = sharedPrefs.getFloat("widget_opacity", 0.9f)
    _gameMode.value = sharedPrefs.getString("game_mode", "FREE") ?: "FREE"
    // At least one story slot is always unlocked: a stored 0 or a negative count reads as 1.
    _unlockedStorySlots.value = sharedPrefs.getInt("unlocked_story_slots", 1).coerceAtLeast(1)
    // Goal IDs are stored as strings. Entries that do not parse as Int, such as "abc", are dropped
    // instead of failing the load.
    _dismissedGoalIds.value = sharedPrefs.safeGetStringSet("dismissed_goal_dialog_ids", emptySet())
        .mapNotNull { it.toIntOrNull() }
        .toSet()
    _vibrationEnabled.value = sharedPrefs.getBoolean("vibration_enabled", true)
    
    _infoCardsEnabled.value = sharedPrefs.getBoolean("info_cards_enabled", true)
    _coloredFolderCardsEnabled.value = sharedPrefs.getBoolean("colored_folder_cards_enabled", true)
    _reviewNotificationsEnabled.value = sharedPrefs.getBoolean("notifications_enabled", true)
    _dismissedReviews.value = sharedPrefs.safeGetStringSet("dismissed_reviews", emptySet())
    _insightNotificationsEnabled.value = sharedPrefs.getBoolean("insight_notifications_enabled", true)
    _smartInsightsInAppEnabled.value = sharedPrefs.getBoolean("smart_insights_in_app_enabled", true)
    _monthlyReviewEnabled.value = sharedPrefs.getBoolean("monthly_review_enabled", true)
    _yearlyReviewEnabled.value = sharedPrefs.getBoolean("yearly_review_enabled", true)
    _hasOnboarded.value = sharedPrefs.getBoolean("has_onboarded", false)
    _backupFolderUri.value = sharedPrefs.getString("backup_folder_uri", "") ?: ""
    _notificationsEnabled.value = sharedPrefs.getBoolean("reminder_enabled", false)
    _notificationsHour.value = sharedPrefs.getInt("reminder_hour", 18)
    _notificationsMinute.value = sharedPrefs.getInt("reminder_minute", 0)
    _isSaskiaUnlocked.value = sharedPrefs.getBoolean("is_saskia_unlocked", false)
    
    // Folders live in FolderStorageHelper's own storage, not in sharedPrefs, so they are loaded
    // separately.
    _allFolders.value = com.example.data.FolderStorageHelper.loadFolders(application)
    
    // Apply themes
    val isDark = if (_eInkModeEnabled.value) false else _darkModeEnabled.value
    updateThemeColors(isDark, _eInkModeEnabled.value)
    updateAccentColors(_accentColorName.value)
    refreshWebDavConfigured()
    // A failure while scheduling WebDAV sync is swallowed, so the day-rollover and widget steps
    // below still run.
    try {
        com.example.data.sync.WebDavScheduledSyncScheduler.scheduleAll(application)
    } catch (e: Exception) {}
    // The effective day, the rollover watcher and the midnight widget alarm are set up again on
    // every call, so each reload restarts them from the restored settings.
    refreshEffectiveToday()
    startDayRolloverWatcher()
    com.example.widget.WidgetAlarmHelper.scheduleNextMidnightAlarm(application)
    com.example.HabitWidgetProvider.triggerUpdate(application, true)
}

fun HabitsViewModel.clearSyncStatus() {
    // The status flow is nullable, and null is its cleared state, distinct from any message.
    _syncStatus.value = null
}

/**
 * Raises the busy flag while CsvImporter builds a preview of the file. The result replaces any
 * earlier preview, and the flag is lowered once the preview is stored.
 */
fun HabitsViewModel.analyzeCsvImport(uri: android.net.Uri) {
    viewModelScope.launch {
        _isAnalyzingCsv.value = true
        val preview = com.example.data.CsvImporter.analyzeFile(application, uri)
        _csvPreviewState.value = preview
        _isAnalyzingCsv.value = false
    }
}

/**
 * Replaces one habit in the pending preview by index. If no preview exists, or the index is
 * outside 0 until size, the call does nothing; for example, index 3 on a three-habit preview is
 * ignored. The list is copied, so the flow receives a new preview object.
 */
fun HabitsViewModel.updateCsvPreviewHabit(index: Int, updatedHabit: com.example.data.ImportedHabitData) {
    val current = _csvPreviewState.value ?: return
    if (index < 0 || index >= current.habits.size) return
    val updatedList = current.habits.toMutableList()
    updatedList[index] = updatedHabit
    _csvPreviewState.value = current.copy(habits = updatedList)
}

fun HabitsViewModel.confirmCsvImport(replaceExisting: Boolean) {
    // The preview is captured before the coroutine starts, so edits or a dismissal after this call
    // do not change what is imported. With no preview, nothing happens.
    val preview = _csvPreviewState.value ?: return
    viewModelScope.launch {
        // _isAnalyzingCsv also serves as the busy flag during the database write.
        _isAnalyzingCsv.value = true
        val success = com.example.data.CsvImporter.importDataToDatabase(application, preview, replaceExisting)
        _isAnalyzingCsv.value = false
        // The preview is cleared whether the import succeeded or failed.
        _csvPreviewState.value = null
        
        val lang = language.value
        if (success) {
            com.example.HabitWidgetProvider.triggerUpdate(application, true)
            // The count in the message is the size of the preview's habit list, not a figure
            // returned by the importer.
            _syncStatus.value = when (lang) {
                "zh" -> "导入成功！已导入 ${preview.habits.size} 个习惯。🎉"
                "de" -> "Import erfolgreich! ${preview.habits.size} Gewohnheiten importiert. 🎉"
                "fr" -> "Import réussi ! ${preview.habits.size} habitudes importées. 🎉"
                "ka" -> "იმპორტი წარმატებულია! ${preview.habits.size} ჩვევა იმპორტირებულია. 🎉"
                else -> "Import successful! ${preview.habits.size} habits imported. 🎉"
            }
        } else {
            _syncStatus.value = when (lang) {
                "zh" -> "导入失败！"
                "de" -> "Fehler beim Import!"
                "fr" -> "Erreur lors de l'importation !"
                "ka" -> "შეცდომა იმპორტისას!"
                else -> "Error during import!"
            }
        }
    }
}

fun HabitsViewModel.dismissCsvPreview() {
    _csvPreviewState.value = null
}

/**
 * Clears the repository, then empties the folder list in both the flow and FolderStorageHelper's
 * storage, since folders are kept apart from the repository. Preferences are left as they are.
 */
fun HabitsViewModel.wipeAllData() {
    viewModelScope.launch {
        repository.clearAllData()
        _allFolders.value = emptyList()
        com.example.data.FolderStorageHelper.saveFolders(application, emptyList())
        com.example.HabitWidgetProvider.triggerUpdate(application, true)
    }
}

/**
 * Refreshes the WebDAV configured flag, then calls WebDavSyncManager.sync with true. The optional
 * callback receives the success flag and a message.
 */
fun HabitsViewModel.triggerManualSync(onComplete: ((Boolean, String) -> Unit)? = null) {
    viewModelScope.launch {
        refreshWebDavConfigured()
        val result = com.example.data.sync.WebDavSyncManager.sync(application, true)
        val isSuccess = result is com.example.data.sync.SyncResult.Success
        
        if (isSuccess) {
            // Only a Success result reloads preferences into the flows.
            reloadSettingsFromPrefs()
        }
        
        // The when covers every SyncResult variant without an else, and all messages are German
        // whatever the language setting. For example, ServerError with code 503 gives
        // "Serverfehler (503)".
        val message = when (result) {
            is com.example.data.sync.SyncResult.Success -> "Synchronisation erfolgreich"
            is com.example.data.sync.SyncResult.NotConfigured -> "WebDAV nicht eingerichtet"
            is com.example.data.sync.SyncResult.Offline -> "Offline (Keine Verbindung)"
            is com.example.data.sync.SyncResult.AuthError -> "Anmeldung fehlgeschlagen"
            is com.example.data.sync.SyncResult.ServerError -> "Serverfehler (${result.code})"
            is com.example.data.sync.SyncResult.NetworkError -> "Netzwerkfehler"
        }
        
        // Keep the detailed log of a failed sync
        if (!isSuccess) {
            val detailedLog = when (result) {
                is com.example.data.sync.SyncResult.AuthError -> result.errorLog
                is com.example.data.sync.SyncResult.Offline -> result.errorLog
                is com.example.data.sync.SyncResult.ServerError -> result.errorLog
                is com.example.data.sync.SyncResult.NetworkError -> result.errorLog
                is com.example.data.sync.SyncResult.NotConfigured -> result.errorLog
                else -> ""
            }
            // A blank log leaves the previous _syncErrorLog value in place, and a successful sync
            // does not clear it here.
            if (detailedLog.isNotBlank()) {
                _syncErrorLog.value = detailedLog
            }
        }
        
        // The callback runs inside the same coroutine, after the reload on success, so it sees the
        // updated flows.
        onComplete?.invoke(isSuccess, message)
    }
}

/** Sets up Obsidian daily notes sync. Checks if user has configured a folder. */
fun HabitsViewModel.initObsidianSync() {
    // The stored folder is looked up first. Evening sync is scheduled only when that folder is
    // non-blank and the feature is enabled. The yesterday catch-up runs on Dispatchers.IO and
    // reads language.value when it runs. The try catches Throwables from the lookup and
    // scheduling, but the launched catch-up runs later, outside it.
    try {
        val folderUri = com.example.data.obsidian.ObsidianDailyNotesManager.getFolderUri(application)
        if (!folderUri.isNullOrBlank()) {
            // Schedule if enabled
            if (com.example.data.obsidian.ObsidianDailyNotesManager.isEveningSyncEnabled(application)) {
                com.example.data.obsidian.ObsidianDailyNotesManager.scheduleEveningSync(application)
            }
            
            // Catch up on yesterday
            viewModelScope.launch(Dispatchers.IO) {
                com.example.data.obsidian.ObsidianDailyNotesManager.checkAndCatchUpYesterday(
                    application,
                    language.value
                )
            }
        }
    } catch (e: Throwable) {}
}
