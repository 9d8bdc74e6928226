/*
 * Fills a Row with a folder-open icon and a localized label, as the content of a button for
 * changing the chosen folder; the icon and label use theme colors rather than fixed white.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary

/**
 * Because this is a RowScope extension, it can only be called inside a Row-based lambda, which
 * lays out the 18dp icon, 8dp gap and text from left to right.
 */
@Composable
fun RowScope.ChangeFolderButtonContent(language: String) {
    // The contentDescription is null, so the text label is what accessibility services read.
    Icon(imageVector = Icons.Filled.FolderOpen, contentDescription = null, modifier = Modifier.size(18.dp), tint = primaryViolet)
    Spacer(Modifier.width(8.dp))
    Text(
        text = tr(language, "Ordner ändern", "საქაღალდის შეცვლა", "更改文件夹", "Change Folder", "Changer de dossier"),
        color = textPrimary,
        fontWeight = FontWeight.SemiBold
    )
}
