/*
 * Draws the inside of a button in the caller's Row: a white 18dp gear icon, an 8dp gap and a white
 * semibold label. The label comes from tr, which is given the language and five fixed
 * translations. Nothing here handles clicks or holds state.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

/**
 * Button content with gear icon and label for the backup configuration button.
 *
 * @param language current UI language for string localization.
 */
@Composable
internal fun RowScope.BackupButtonContent(language: String) {
    // A null contentDescription marks the icon as decorative, so accessibility services read only
    // the label that follows.
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = null,
        tint = Color.White,
        modifier = Modifier.size(18.dp)
    )
    // Width, not height, because the RowScope receiver places these children side by side.
    Spacer(modifier = Modifier.width(8.dp))
    // The white text matches the icon tint, so it is readable only on a background that contrasts
    // with white.
    Text(
        text = tr(
            language,
            "Backup einrichten & verwalten",
            "სარეზერვო ასლის მართვა",
            "配置与管理备份",
            "Configure & Manage Backup",
            "Configurer et gérer la sauvegarde"
        ),
        fontWeight = FontWeight.SemiBold,
        color = Color.White
    )
}
