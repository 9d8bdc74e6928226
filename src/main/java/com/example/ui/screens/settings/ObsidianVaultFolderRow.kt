/*
 * Shows one status row for a vault folder, with a check or folder-off icon and a text line, both
 * styled by isLinked. When a folder Uri string is present, its last path segment is shown, decoded
 * where possible; otherwise a localized placeholder appears.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FolderOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.net.URLDecoder

@Composable
fun ObsidianVaultFolderRow(
    isLinked: Boolean,
    folderUri: String?,
    language: String
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = if (isLinked) Icons.Filled.CheckCircle else Icons.Filled.FolderOff,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isLinked) successGreen else textSecondary
        )
        // Any non-blank Uri is shown, even when isLinked is false; only the color and weight
        // reflect the link state.
        val folderName = if (!folderUri.isNullOrBlank()) {
            // Best-effort readable folder name derived from the folder Uri.
            val decoded = try {
                // Percent escapes are decoded, so primary%3ANotes%2FVault becomes
                // primary:Notes/Vault; URLDecoder also turns '+' into a space.
                URLDecoder.decode(folderUri, "UTF-8")
            } catch (_: Exception) {
                // Malformed escapes make decode throw, and in that case the raw Uri string is
                // split instead.
                folderUri
            }
            // Trims after the last ':' and then after the last '/', so primary:Notes/Vault gives
            // Notes/Vault and then Vault; if there is no separator, the whole string is kept.
            decoded.substringAfterLast(":").substringAfterLast("/")
        } else {
            tr(language, "Noch kein Ordner ausgewählt", "საქაღალდე არ არის არჩეული", "尚未选择文件夹", "No folder selected yet", "Aucun dossier sélectionné")
        }
        // weight(1f) gives the text the row's leftover width, so long names wrap to two lines and
        // then end in an ellipsis.
        Text(
            text = folderName,
            modifier = Modifier.weight(1f),
            color = if (isLinked) textPrimary else textSecondary,
            fontWeight = if (isLinked) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
