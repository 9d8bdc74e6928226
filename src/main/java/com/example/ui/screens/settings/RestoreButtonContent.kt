/*
 * Draws the restore button's 18 dp icon and label in white, with an 8 dp gap, for placement inside
 * a Row.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.tr

internal class RestoreButtonContent(
    private val language: String
) {
    /**
     * Fixed Color.White is used instead of theme colors, so legibility depends on the button
     * behind it being dark enough.
     */
    @Composable
    fun RowScope.Content() {
        Icon(Icons.Default.Restore, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
        Spacer(modifier = Modifier.width(8.dp))
        // There is no maxLines limit here, unlike the backup label, so the longer translations may
        // wrap onto several lines.
        Text(
            text = tr(language, "Backup einspielen (Wiederherstellen)", "ასლის აღდგენა", "从文件恢复备份", "Restore Backup from File", "Restaurer une sauvegarde"),
            color = Color.White
        )
    }
}
