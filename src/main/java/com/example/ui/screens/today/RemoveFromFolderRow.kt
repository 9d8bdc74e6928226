/*
 * Draws the choice that takes a habit out of any folder: a close icon beside a label chosen by tr
 * from five translations. When habit.folderId is null the habit already has no folder. The icon
 * and label then take effectivePrimary and the label turns bold, marking this row as the current
 * choice the way FolderRow marks its current folder. Otherwise the icon is textSecondary and the
 * label textPrimary at medium weight.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun RemoveFromFolderRow(habit: Habit, effectivePrimary: Color, language: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the label next to it names the action.
        Icon(
            Icons.Default.Close, 
            null, 
            modifier = Modifier.size(18.dp), 
            tint = if (habit.folderId == null) effectivePrimary else textSecondary
        )
        // The same null check on folderId drives colour and weight here, so the label's highlight
        // always matches the icon's.
        Text(
            tr(language, "Kein Ordner (Herausnehmen)", "საქაღალდის გარეშე", "无文件夹（移出）", "No Folder (Remove from folder)", "Aucun dossier (retirer)"),
            color = if (habit.folderId == null) effectivePrimary else textPrimary,
            fontWeight = if (habit.folderId == null) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
