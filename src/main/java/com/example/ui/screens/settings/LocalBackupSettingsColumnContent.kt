/*
 * Renders the manual backup part of a settings card: a heading, a restore button, an optional
 * status banner, export and share buttons, and a switch for including audio files. The class
 * receives its callbacks, view model, colours and language at construction and draws the section
 * when invoked as a composable. Restore, export and share clicks go straight to the injected
 * lambdas, so the file work happens in the caller. The banner follows `syncStatus` on each
 * recomposition, and tapping it starts a manual backup through the view model. The audio switch
 * reads its starting value from `BackupArchiveHelper`, reads it again whenever the status text
 * changes, and writes every change back through the same helper.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.BackupArchiveHelper
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.triggerManualBackup
import com.example.ui.theme.errorRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Holds everything the section needs, so a caller can build it once and invoke it inside a card.
 * `language` is passed to every `tr` call. `borderColor` and `isEInk` shape the outlines, the
 * divider and the switch colours.
 */
internal class LocalBackupSettingsColumnContent(
    private val onPickRestoreFile: () -> Unit,
    private val viewModel: HabitsViewModel,
    private val borderColor: Color,
    private val isEInk: Boolean,
    private val language: String,
    private val syncStatus: State<String?>,
    private val onExportBackupFile: () -> Unit,
    private val onShareBackup: () -> Unit
) {
    /**
     * The content is its own `Column` with 16 dp padding and 10 dp spacing, so no child below
     * needs its own outer margin.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            // The heading icon has a null content description, so only the text beside it
            // describes the section.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Icon(Icons.Default.Restore, null, modifier = Modifier.size(20.dp), tint = primaryViolet)
                // `tr` receives the language followed by five label variants, and every label in
                // this section passes them in the same order. Which variant appears is decided
                // inside `tr`.
                Text(
                    tr(language, "Manuelles Backup & Einspielen", "ხელით მართვა და აღდგენა", "手动导出与恢复", "Manual Export & Restore", "Export et restauration manuels"),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }

            // This button only calls `onPickRestoreFile`, and choosing and applying the file
            // happen in the caller. The test tag lets UI tests find it.
            Button(
                onClick = onPickRestoreFile,
                modifier = Modifier.fillMaxWidth().testTag("restore_backup_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
            ) {
                Text(
                    tr(language, "Backup einspielen", "აღდგენა", "恢复备份", "Restore backup", "Restaurer la sauvegarde")
                )
            }

            // The banner is drawn only while `syncStatus` holds a non-null string. A null value
            // removes it completely, and the export row then moves up.
            syncStatus.value?.let { statusText ->
                val isError = isBackupSyncError(statusText)
                val color = if (isError) errorRed else successGreen
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap on the banner, whether it shows success or an error, calls
                            // `triggerManualBackup` on the view model.
                            viewModel.triggerManualBackup()
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = color.copy(alpha = 0.12f),
                    border = BorderStroke(1.dp, color.copy(alpha = 0.35f))
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The icon uses the same colour as the banner, so the error and success
                        // states also differ in shape and not only in colour.
                        Icon(
                            if (isError) Icons.Default.Warning else Icons.Default.CheckCircle,
                            null,
                            modifier = Modifier.size(18.dp),
                            tint = color
                        )
                        Text(
                            statusText,
                            style = MaterialTheme.typography.bodySmall,
                            color = textPrimary,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // Both buttons take `weight(1f)`, so they split the width equally whatever the label
            // length. Labels are 11 sp with up to two lines, so a longer translation wraps instead
            // of widening its button. Top alignment keeps the buttons aligned at the top when one
            // label wraps and the other does not.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Export and share only forward to `onExportBackupFile` and `onShareBackup`. The
                // outline uses `borderColor` so it matches the card.
                OutlinedButton(
                    onClick = onExportBackupFile,
                    modifier = Modifier.weight(1f).testTag("export_backup_button"),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    Icon(Icons.Default.FolderOpen, null, modifier = Modifier.size(16.dp), tint = primaryViolet)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        tr(language, "Backup speichern", "შენახვა (ფაილი)", "备份并存储", "Save backup", "Sauvegarder"),
                        fontSize = 11.sp,
                        color = textPrimary,
                        maxLines = 2
                    )
                }
                OutlinedButton(
                    onClick = onShareBackup,
                    modifier = Modifier.weight(1f).testTag("share_backup_button"),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    Icon(Icons.Default.Share, null, modifier = Modifier.size(16.dp), tint = primaryViolet)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        tr(language, "Backup teilen", "გაზიარება", "分享备份", "Share backup", "Partager"),
                        fontSize = 11.sp,
                        color = textPrimary,
                        maxLines = 2
                    )
                }
            }

            // On e-ink the divider uses `borderColor` at 0.45 alpha instead of 0.5.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 4.dp),
                color = borderColor.copy(alpha = if (isEInk) 0.45f else 0.5f)
            )

            // The context is read here because the switch state below must be loaded from and
            // saved through `BackupArchiveHelper`, which takes a context.
            val context = LocalContext.current
            // The remembered state is keyed on `syncStatus.value`. Each time the status text
            // changes, the state is dropped and the flag is read again from `BackupArchiveHelper`,
            // so a value changed elsewhere shows up. Between status changes, this local state is
            // what the switch shows.
            var includeAudios by remember(syncStatus.value) {
                mutableStateOf(BackupArchiveHelper.isIncludeAudiosInBackup(context))
            }

            // Toggle whether audio files (soundscapes) are included in the backup
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // `weight(1f)` gives the label column all the space the switch leaves, and the 12
                // dp end padding keeps long translated text from touching the switch.
                Column(
                    modifier = Modifier.weight(1f).padding(end = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        tr(language, "Audiodateien (Soundscapes) mitsichern", "აუდიო ფაილების (Soundscapes) ჩართვა", "备份中包含音频文件 (Soundscapes)", "Include audio files (soundscapes)", "Inclure les fichiers audio (soundscapes)"),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = textPrimary
                    )
                    // The description is static text and does not change with the switch position.
                    Text(
                        tr(language,
                            "Standardmäßig aus: Gewohnheiten & Einstellungen sichern blitzschnell (~50 KB) ohne große Audio-Dateien.",
                            "ნაგულისხმევად გამორთულია: მონაცემები სწრაფად ინახება (~50 KB) დიდი აუდიო ფაილების გარეშე.",
                            "默认关闭：仅备份习惯与设置（约 50 KB），快速且不易超出内存限制。",
                            "Off by default: habits & settings back up fast (~50 KB) without large audio files.",
                            "Désactivé par défaut : sauvegarde rapide (~50 Ko) sans gros fichiers audio."),
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary
                    )
                }
                // The local state is set first so the switch moves at once. The new value is then
                // stored through `BackupArchiveHelper`, and the remembered state reads it back the
                // next time the status changes.
                Switch(
                    checked = includeAudios,
                    onCheckedChange = { checked ->
                        includeAudios = checked
                        BackupArchiveHelper.setIncludeAudiosInBackup(context, checked)
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = primaryViolet,
                        uncheckedThumbColor = if (isEInk) Color(0xFF111115) else textSecondary,
                        uncheckedTrackColor = progressTrack,
                        uncheckedBorderColor = borderColor
                    ),
                    modifier = Modifier.testTag("backup_include_audios_switch")
                )
            }
        }
    }

}
