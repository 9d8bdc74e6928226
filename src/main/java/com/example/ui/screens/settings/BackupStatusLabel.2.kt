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

@Composable
internal fun BackupStatusLabel(isBackupActive: Boolean, language: String) {
    // tr chooses one of the five texts for the given language.
    val statusText = if (isBackupActive) tr(language, "Aktiv", "აქტიური", "已启用", "Active", "Actif") else tr(language, "Inaktiv", "არააქტიური", "未启用", "Inactive", "Inactif")
    val statusColor = if (isBackupActive) successGreen else textSecondary
    Text(statusText, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), style = MaterialTheme.typography.labelSmall, color = statusColor, fontWeight = FontWeight.Bold)
}
