/*
 * Renders the backup-and-restore card for the settings screen: a header row with an icon, a
 * localized title and a status badge, then a localized description and a full-width button. It
 * keeps no state of its own. The caller supplies the language for every text, the active flag that
 * picks the badge color and label, and the callback the button runs when pressed.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.progressTrack
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun DataBackupColumnContent(
    language: String,
    onOpenBackup: () -> Unit,
    isBackupActive: Boolean
) {
    Column(modifier = Modifier.padding(16.dp)) {
        // The outer row pushes the title group to the start and the status badge to the end, and
        // centers both vertically.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f makes this group take only the width left over after the spacer and the
            // unweighted badge are measured, so a long translated title wraps instead of pushing
            // the badge out of the card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The icon is decorative, so a null content description keeps it out of
                // accessibility announcements.
                Icon(Icons.Filled.Backup, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(20.dp))
                Text(
                    text = tr(
                        language,
                        "Backup & Wiederherstellung",
                        "სარეზერვო ასლი და აღდგენა",
                        "备份与恢复",
                        "Backup & Restore",
                        "Sauvegarde & restauration"
                    ),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    color = textPrimary
                )
            }
            Spacer(Modifier.width(8.dp))
            // The badge background follows the flag: true gives successGreen at 15% alpha, and
            // false gives the plain progressTrack color.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (isBackupActive) successGreen.copy(alpha = 0.15f) else progressTrack
            ) {
                // The same flag and language go to the label, so its text is expected to match the
                // background chosen above.
                BackupStatusLabel(isBackupActive, language)
            }
        }

        Spacer(Modifier.height(8.dp))

        Text(
            text = tr(
                language,
                "Erstellt automatisch tägliche lokale Sicherungen in einem gewählten Ordner oder erlaubt manuelles Exportieren und Wiederherstellen.",
                "ქმნის ავტომატურ ლოკალურ სარეზერვო ასლებს არჩეულ საქაღალდეში ან გაძლევთ ხელით ექსპორტის საშუალებას.",
                "在指定文件夹自动创建每日本地备份，或随时手动导出与恢复数据。",
                "Automatically saves daily local backups to a chosen folder or lets you manually export and restore.",
                "Crée automatiquement des sauvegardes locales quotidiennes ou permet d'exporter et restaurer manuellement."
            ),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall
        )

        Spacer(Modifier.height(14.dp))

        // onOpenBackup is passed through unchanged, so this card never decides what opening the
        // backup screen does.
        Button(
            onClick = onOpenBackup,
            modifier = Modifier.fillMaxWidth().testTag("setup_backup_button"),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryViolet),
            content = { BackupButtonContent(language) }
        )
    }
}
