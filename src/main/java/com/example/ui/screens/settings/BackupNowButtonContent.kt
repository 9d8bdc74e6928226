/*
 * Draws the icon and one-line label for the backup-now button. Both are tinted with the primary
 * text color when isBackupActive is true and with the secondary color otherwise, so the button
 * looks dimmed while no backup is active.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

internal class BackupNowButtonContent(
    private val isBackupActive: Boolean,
    private val language: String
) {
    /**
     * Declared as a RowScope extension, so it can only be called inside a Row, such as a button's
     * content lambda, where the icon, spacer and label sit left to right.
     */
    @Composable
    fun RowScope.Content() {
        // contentDescription is null because the label beside it already names the action, so
        // accessibility services treat the icon as decorative.
        Icon(
            Icons.Default.Backup,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isBackupActive) textPrimary else textSecondary
        )
        Spacer(modifier = Modifier.width(6.dp))
        // maxLines = 1 keeps longer translations on a single line. It uses the same color rule as
        // the icon, so both change together.
        Text(
            text = tr(language, "Jetzt sichern", "შენახვა", "立即备份", "Backup Now", "Sauvegarder"),
            color = if (isBackupActive) textPrimary else textSecondary,
            maxLines = 1
        )
    }
}
