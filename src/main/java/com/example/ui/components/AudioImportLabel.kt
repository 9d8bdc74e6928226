/*
 * Lays out the import button's content inside a Row: an add icon, a 6 dp gap and a semibold label
 * whose text comes from tr.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

@Composable
private fun RowScope.AudioImportLabel(language: String) {
    // The null contentDescription makes screen readers skip the icon, so the label text alone
    // names the action.
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    // tr receives the language and four variants of the label.
    Text(
        text = tr(language, "Audio importieren", "აუდიოს იმპორტი", "导入音频", "Import Audio"),
        fontWeight = FontWeight.SemiBold
    )
}
