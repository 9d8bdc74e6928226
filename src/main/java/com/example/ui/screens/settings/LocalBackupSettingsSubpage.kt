/*
 * Classifies backup status messages as errors and adds the local-backup section to a settings
 * list. isBackupSyncError checks a status string against a fixed set of localized error prefixes.
 * localBackupSettingsSubpage appends two bordered cards to an enclosing lazy list. The first
 * handles folder selection and manual backup, and the second handles restore, export and share.
 * Both cards read the view model's syncStatus and use a wider, darker border in e-ink mode.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.HabitsViewModel
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.localEInkMode

/** Returns true if [status] is non-blank and starts with a known error message prefix. */
fun isBackupSyncError(status: String?): Boolean {
    // A null, empty or whitespace-only status is never an error, so "   " returns false before any
    // prefix is checked.
    if (status.isNullOrBlank()) return false
    // Matching is a case-sensitive prefix test, so "error: disk" or " Error" with a leading space
    // does not count. A new error message is only treated as an error if it begins with one of
    // these prefixes.
    return status.startsWith("Fehler") || status.startsWith("Error") ||
        status.startsWith("Restore failed") || status.startsWith("Échec") ||
        status.startsWith("Erreur") || status.startsWith("შეცდომა") ||
        status.startsWith("ეს არის SQLite") || status.startsWith("არასწორი") ||
        status.startsWith("არჩეული") || status.startsWith("სარეზერვო ფაილი დაზიანებულია") ||
        status.startsWith("错误") || status.startsWith("恢复失败") ||
        status.startsWith("这是") || status.startsWith("所选") ||
        status.startsWith("无效") || status.startsWith("备份文件已损坏") ||
        // German
        status.startsWith("Dies ist eine") || status.startsWith("Ungültige") ||
        // English
        status.startsWith("Invalid") || status.startsWith("This is a SQLite") ||
        status.startsWith("The selected") || status.startsWith("The backup") ||
        // German keywords
        status.startsWith("Die ausgewählte") || status.startsWith("Die Backup-Datei") ||
        // French keywords
        status.startsWith("Ceci est une") || status.startsWith("Format de sauvegarde") ||
        status.startsWith("Le fichier") || status.startsWith("Fichier") ||
        // Space errors
        status.startsWith("Zu wenig") || status.startsWith("Not enough") ||
        status.startsWith("არასაკმარისი") || status.startsWith("მეხსიერება") ||
        status.startsWith("სარეზერვო ფაილი ძალიან") || status.startsWith("内存") ||
        status.startsWith("备份文件过大") || status.startsWith("Mémoire")
}

/**
 * As an extension on LazyListScope, this adds items to an enclosing lazy list rather than drawing
 * anything itself. The callbacks are forwarded unchanged to the card contents.
 */
fun LazyListScope.localBackupSettingsSubpage(
    language: String,
    autoBackupFolderUri: String?,
    lastBackupTime: String,
    onPickFolder: () -> Unit,
    onManualBackup: () -> Unit,
    onPickRestoreFile: () -> Unit,
    onExportBackupFile: () -> Unit,
    onShareBackup: () -> Unit,
    viewModel: HabitsViewModel
) {
    item {
        // The by delegate unwraps the State, so this card receives the plain current value and
        // recomposes when it changes. Collection pauses while the lifecycle is below STARTED.
        val syncStatus by viewModel.syncStatus.collectAsStateWithLifecycle()
        val isEInk = localEInkMode.current
        val borderWidth = if (isEInk) 1.5.dp else 1.dp
        val borderColor = if (isEInk) Color(0xFF111115) else appBorder
        // A null or blank URI counts as no folder, so "" gives isBackupActive = false.
        val folderSelected = !autoBackupFolderUri.isNullOrBlank()
        Card(
            modifier = Modifier.fillMaxWidth().border(borderWidth, borderColor, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            LocalBackupSettingsSubpageContent(
                language = language,
                lastBackupTime = lastBackupTime,
                viewModel = viewModel,
                isBackupActive = folderSelected,
                autoBackupFolderUri = autoBackupFolderUri,
                onPickFolder = onPickFolder,
                onManualBackup = onManualBackup,
                syncStatus = syncStatus
            )
        }
    }
    item {
        // Unlike the first card, this keeps the State object itself and passes it on, so the
        // callee reads its value.
        val syncStatus = viewModel.syncStatus.collectAsStateWithLifecycle()
        val isEInk = localEInkMode.current
        val borderWidth = if (isEInk) 1.5.dp else 1.dp
        val borderColor = if (isEInk) Color(0xFF111115) else appBorder
        Card(
            modifier = Modifier.fillMaxWidth().border(borderWidth, borderColor, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            // LocalBackupSettingsColumnContent returns a function, which is immediately invoked
            // with the Card's content receiver passed as this.
            LocalBackupSettingsColumnContent(
                onPickRestoreFile = onPickRestoreFile,
                viewModel = viewModel,
                borderColor = borderColor,
                isEInk = isEInk,
                language = language,
                syncStatus = syncStatus,
                onExportBackupFile = onExportBackupFile,
                onShareBackup = onShareBackup
            )(this)
        }
    }
}
