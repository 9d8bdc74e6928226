/*
 * Draws the row for taking a habit out of its folder: a close icon followed by a translated label.
 * When the habit's folderId is null, the habit counts as already in no folder, so this row is
 * shown as selected: the icon and label turn primaryViolet and the label is bold. Otherwise the
 * icon uses textSecondary and the label uses textPrimary at medium weight.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.Habit
import com.example.tr
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

class NoFolderOptionContent(
    private val habit: Habit,
    private val language: String
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The folderId null check is repeated for the icon tint and for the label's color and
            // weight. All three must agree, or the row would look half selected.
            Icon(
                Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (habit.folderId == null) primaryViolet else textSecondary
            )
            // tr gets the language along with German, Georgian, Chinese and English versions of
            // the label. No weight or maxLines is set here, so unlike a folder row the label may
            // wrap.
            Text(
                text = tr(language, "Kein Ordner (Herausnehmen)", "საქაღალდის გარეშე", "无文件夹（移出）", "No Folder (Remove from folder)"),
                color = if (habit.folderId == null) primaryViolet else textPrimary,
                fontWeight = if (habit.folderId == null) FontWeight.Bold else FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
