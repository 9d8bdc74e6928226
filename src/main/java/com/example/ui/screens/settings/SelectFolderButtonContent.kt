/*
 * Fills a Row with a folder-open icon and a localized label for a select-folder button, drawing
 * both in fixed white instead of theme colors.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

@Composable
fun RowScope.SelectFolderButtonContent(language: String) {
    // As a RowScope extension, the enclosing Row lays out the 18dp icon, the 8dp spacer and the
    // label from left to right; the null contentDescription leaves the label as the spoken text.
    Icon(imageVector = Icons.Filled.FolderOpen, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
    Spacer(Modifier.width(8.dp))
    Text(
        text = tr(language, "Ordner auswählen", "საქაღალდის არჩევა", "选择文件夹", "Select Folder", "Choisir le dossier"),
        color = Color.White,
        fontWeight = FontWeight.SemiBold
    )
}
