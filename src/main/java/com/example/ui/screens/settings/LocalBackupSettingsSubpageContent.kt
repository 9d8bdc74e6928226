/*
 * Renders the settings panel for automatic folder backups: a title with an active or inactive
 * badge, an explanatory paragraph, the chosen folder, the last backup time, two action buttons and
 * an optional sync message. The function keeps no state of its own, and every value it shows comes
 * from its parameters. Both button presses go straight to the caller's callbacks. The only direct
 * call into the view model is tapping the sync message, which clears it; the caller supplies new
 * values as parameters after picking a folder or running a backup.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.clearSyncStatus
import com.example.ui.theme.errorRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Because it extends ColumnScope, this can only be called inside a Column. isBackupActive drives
 * the badge and whether manual backup is enabled, while autoBackupFolderUri, lastBackupTime and
 * syncStatus each decide whether and how their own row appears.
 */
@Composable
internal fun ColumnScope.LocalBackupSettingsSubpageContent(
    language: String,
    isBackupActive: Boolean,
    autoBackupFolderUri: String?,
    lastBackupTime: String,
    syncStatus: String?,
    onPickFolder: () -> Unit,
    onManualBackup: () -> Unit,
    viewModel: HabitsViewModel
) {
    // Every child below is inset 16.dp and separated from the next by 12.dp.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // SpaceBetween keeps the status badge against the right edge while the icon and title sit
        // on the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) makes the title row take only the width left after the badge and spacer,
            // so a long translated title squeezes itself rather than pushing the badge off screen.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The icon is decorative, since the title beside it already says what the panel
                // is.
                Icon(imageVector = Icons.Default.Backup, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(20.dp))
                Text(
                    text = tr(language, "Automatisches Ordner-Backup", "ავტომატური სარეზერვო ასლი", "自动文件夹备份", "Automatic Folder Backup", "Sauvegarde automatique"),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }
            // This guarantees at least 8.dp between the title and the badge even when the title
            // fills its weighted width.
            Spacer(Modifier.width(8.dp))
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (isBackupActive) successGreen.copy(alpha = 0.15f) else progressTrack
            ) {
                // The badge text, background and text colour all follow isBackupActive.
                Text(
                    text = if (isBackupActive) tr(language, "AKTIV ✓", "აქტიური ✓", "已激活 ✓", "ACTIVE ✓", "ACTIF ✓") else tr(language, "INAKTIV", "არააქტიური", "未激活", "INACTIVE", "INACTIF"),
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.ExtraBold,
                    color = if (isBackupActive) successGreen else textSecondary
                )
            }
        }
        // Nothing in this function schedules backups or enforces the three-version count; the
        // paragraph only describes that behaviour.
        Text(
            text = tr(
                language,
                "Wähle einen lokalen Ordner aus. Die App erstellt dort täglich automatisch ein Backup (die letzten 3 Versionen werden behalten).",
                "აირჩიეთ საქაღალდე ყოველდღიური ავტომატური სარეზერვო ასლებისთვის (ინახება ბოლო 3 ვერსია).",
                "选择一个本地文件夹。应用将每天自动保存备份（保留最近 3 天版本）。",
                "Select a local folder. The app automatically saves daily backups there (retaining the latest 3 versions).",
                "Sélectionnez un dossier local pour les sauvegardes quotidiennes automatiques (3 dernières versions conservées)."
            ),
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary
        )

        // The rounded, tinted box frames the folder value so it reads as a field, whether it holds
        // a folder or the placeholder.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(progressTrack)
                .padding(10.dp)
        ) {
            // Null and empty both count as no folder. For example, "" shows the placeholder in
            // errorRed, while a stored URI string is shown verbatim in successGreen, cut to two
            // lines with an ellipsis.
            Text(
                text = autoBackupFolderUri.takeIf { !it.isNullOrEmpty() } ?: tr(language, "Kein Ordner ausgewählt", "საქაღალდე არ არის არჩეული", "未选择文件夹", "No folder selected", "Aucun dossier sélectionné"),
                style = MaterialTheme.typography.bodySmall,
                color = if (!autoBackupFolderUri.isNullOrEmpty()) successGreen else errorRed,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // isNotBlank hides this line for empty or whitespace-only values, so the caller can pass
        // "" before any backup has happened.
        if (lastBackupTime.isNotBlank()) {
            Text(
                text = tr(language, "Letztes Backup: $lastBackupTime", "ბოლო ასლი: $lastBackupTime", "上次备份：$lastBackupTime", "Last backup: $lastBackupTime", "Dernière sauvegarde : $lastBackupTime"),
                style = MaterialTheme.typography.bodySmall,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold
            )
        }

        // Both buttons use weight(1f), so each gets half of the row width after the 8.dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Picking a folder is allowed whatever isBackupActive is. UI tests can find this
            // button through its testTag string, so renaming the tag changes how it is looked up.
            Button(
                onClick = onPickFolder,
                modifier = Modifier.weight(1f).testTag("backup_pick_folder_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
            ) {
                Text(
                    text = tr(language, "Ordner wählen", "არჩევა", "选择文件夹", "Pick Folder", "Choisir dossier"),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            // Disabled while isBackupActive is false, so onManualBackup cannot fire then.
            Button(
                onClick = onManualBackup,
                modifier = Modifier.weight(1f).testTag("backup_now_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = progressTrack),
                enabled = isBackupActive
            ) {
                // The label colour is set explicitly, so it overrides the button's own disabled
                // content colour; switching to textSecondary here is what makes the label look
                // disabled.
                Text(
                    text = tr(language, "Jetzt sichern", "ახლა ასლი", "立即备份", "Backup Now", "Sauvegarder"),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = if (isBackupActive) Color.White else textSecondary
                )
            }
        }

        val currentSyncStatus = syncStatus
        if (currentSyncStatus != null) {
            // isBackupSyncError only picks the colour: errorRed when it reports an error,
            // successGreen otherwise.
            val isErr = isBackupSyncError(currentSyncStatus)
            // The click lambda is remembered per viewModel, so recompositions reuse one instance
            // until the view model changes. Tapping the message writes null to
            // the view model's syncStatus (clearSyncStatus).
            val onStatusClick = remember(viewModel) { { viewModel.clearSyncStatus() } }
            // The status string is shown as given, with no translation, and the whole text is the
            // tap target for dismissing it.
            Text(
                text = currentSyncStatus,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
                color = if (isErr) errorRed else successGreen,
                modifier = Modifier.clickable(onClick = onStatusClick)
            )
        }
    }
}
