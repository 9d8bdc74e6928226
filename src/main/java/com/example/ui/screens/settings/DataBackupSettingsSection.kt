/*
 * Adds the data and backup rows of the settings list as LazyColumn items, shown in the order they
 * are added. First comes an optional sync-result banner. Then come cards for archived entries, CSV
 * import, WebDAV, Obsidian, automatic backup and wiping data. Every action goes straight to a
 * callback from the owning screen, so the section keeps no state of its own.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.SuccessGreen

/**
 * Data / Backup section for the settings LazyColumn. All callbacks come from the owning screen.
 */
fun LazyListScope.dataBackupSettingsSection(
    language: String,
    autoBackupFolderUri: String?,
    isWebDavConfigured: Boolean = false,
    syncStatus: String? = null,
    onClearSyncStatus: () -> Unit = {},
    onShowArchivedList: () -> Unit,
    onPickCsvFile: () -> Unit,
    onOpenWebDav: () -> Unit,
    onOpenObsidian: () -> Unit,
    onOpenBackup: () -> Unit,
    onShowWipeDialog: () -> Unit,
) {
    // Result of the last sync, tinted red on error and green otherwise; tapping the card clears it.
    if (!syncStatus.isNullOrBlank()) item {
        // The surrounding check has already ruled out null and blank, so syncStatus is a String
        // here and the error check only picks the tint.
        val isError = isBackupSyncError(syncStatus)
        val tint = if (isError) ErrorRed else SuccessGreen
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, tint.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
                .clickable { onClearSyncStatus() },
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = tint.copy(alpha = 0.12f))
        ) {
            // rememberUpdatedState gives the text a State that holds the latest syncStatus,
            // updated on each recomposition of this item.
            SyncStatusText(tint, rememberUpdatedState(syncStatus)).Content()
        }
    }
    // Tapping opens the list of archived entries.
    item {
        // In e-ink mode the border grows from 1 dp to 1.5 dp and uses a fixed color instead of the
        // theme border. The same two lines repeat in each bordered card below.
        val lstBorderW = if (LocalEInkMode.current) 1.5.dp else 1.dp
        val lstBorderC = if (LocalEInkMode.current) Color(0xFF111115) else AppBorder
        Card(
            modifier = Modifier.fillMaxWidth().border(lstBorderW, lstBorderC, RoundedCornerShape(20.dp)).clickable(onClick = onShowArchivedList).testTag("open_archive_card"),
            shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppCard)
        ) {
            openArchiveCardContent(language = language)
        }
    }

    item {
        val lstBorderW = if (LocalEInkMode.current) 1.5.dp else 1.dp
        val lstBorderC = if (LocalEInkMode.current) Color(0xFF111115) else AppBorder
        Card(
            modifier = Modifier.fillMaxWidth().border(lstBorderW, lstBorderC, RoundedCornerShape(20.dp)), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppCard)
        ) {
            // This card has no clickable modifier, so the CSV picker can only be opened from
            // inside its content.
            DataBackupCardContent(language = language, onPickCsvFile = onPickCsvFile)
        }
    }

    // The WebDAV and Obsidian rows are added without the Card and border wrapping that the other
    // rows get here.
    item { WebDavSyncSettingsCard(lang = language, isConfigured = isWebDavConfigured, onOpenConfig = onOpenWebDav) }

    item { ObsidianSettingsCard(language = language, onOpenConfig = onOpenObsidian) }

    item {
        val lstBorderW = if (LocalEInkMode.current) 1.5.dp else 1.dp
        val lstBorderC = if (LocalEInkMode.current) Color(0xFF111115) else AppBorder
        // Backup counts as active for any non-blank folder URI, judged from the string alone. A
        // null, empty or whitespace value gives false.
        val autoBackupActive = !autoBackupFolderUri.isNullOrBlank()
        Card(
            modifier = Modifier.fillMaxWidth().border(lstBorderW, lstBorderC, RoundedCornerShape(20.dp)), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppCard)
        ) {
            DataBackupColumnContent(
                language = language,
                onOpenBackup = onOpenBackup,
                isBackupActive = autoBackupActive,
            )
        }
    }

    item {
        val lstBorderW = if (LocalEInkMode.current) 1.5.dp else 1.dp
        val lstBorderC = if (LocalEInkMode.current) Color(0xFF111115) else AppBorder
        Card(
            modifier = Modifier.fillMaxWidth().border(lstBorderW, lstBorderC, RoundedCornerShape(20.dp)), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppCard)
        ) {
            // This is the last item, so the wipe action sits at the bottom of the section. It only
            // asks the screen to show its dialog.
            DataBackupSettingsSectionCardContent(
                language = language,
                onShowWipeDialog = onShowWipeDialog,
            )
        }
    }
}
