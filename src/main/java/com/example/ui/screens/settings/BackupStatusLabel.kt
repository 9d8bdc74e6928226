package com.example.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.successGreen
import com.example.ui.theme.textSecondary

/**
 * Small status label indicating whether auto-backup is active or inactive.
 *
 * @param isBackupActive whether auto-backup is currently active.
 * @param language current UI language for string localization.
 */
@Composable
internal fun BackupStatusLabel(isBackupActive: Boolean, language: String) {
    // Text and colour both switch on isBackupActive: green "Active", otherwise the secondary
    // colour. Style and padding stay the same in both states, so the label's height does not
    // change when the state flips.
    Text(
        text = if (isBackupActive)
            tr(language, "Aktiv", "აქტიური", "已启用", "Active", "Actif")
        else
            tr(language, "Inaktiv", "არააქტიური", "未启用", "Inactive", "Inactif"),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = if (isBackupActive) successGreen else textSecondary,
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
