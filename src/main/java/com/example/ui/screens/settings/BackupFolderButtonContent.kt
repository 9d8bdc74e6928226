/*
 * Lays out the inside of a folder-picking control as a row: an 18 dp white folder icon, a 6 dp
 * gap, then a localized white label chosen by tr from the language code.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.tr

@Composable
internal fun RowScope.BackupFolderButtonContent(language: String) {
    // The icon has no content description, so accessibility relies on the adjacent text label.
    Icon(Icons.Default.Folder, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
    Spacer(Modifier.width(6.dp))
    // maxLines = 1 keeps any longer translation on a single line inside the row.
    Text(
        text = tr(language, "Ordner wählen", "არჩევა", "选择文件夹", "Select Folder", "Dossier"),
        color = Color.White,
        maxLines = 1
    )
}
