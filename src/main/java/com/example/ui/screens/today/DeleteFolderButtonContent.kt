/*
 * Lays out the inner content of a delete-folder button: an outline trash icon tinted failedRed, an
 * 8 dp gap and a bold label. Because it extends RowScope, it can only be called from a row-scoped
 * content lambda.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.failedRed

@Composable
internal fun RowScope.DeleteFolderButtonContent(language: String) {
    // The content description is null, so the icon is decorative and accessibility services rely
    // on the label beside it.
    Icon(Icons.Default.DeleteOutline, contentDescription = null, modifier = Modifier.size(18.dp), tint = failedRed)
    Spacer(Modifier.width(8.dp))
    // The language code and four fixed label strings are passed to tr.
    Text(tr(language, "Ordner löschen", "საქაღალდის წაშლა", "删除文件夹", "Delete Folder"), fontWeight = FontWeight.Bold)
}
