/*
 * Draws the confirm button's content as a white check icon, an 8dp gap and a bold white label. The
 * label uses the create wording when no folder is given and the save wording otherwise. The invoke
 * is declared as a RowScope extension inside the class, so a caller needs both the instance and a
 * RowScope receiver, as in with(instance) { invoke() } inside a button's content.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.data.HabitFolder

/**
 * The label of the confirm button — check icon plus a create/save
 * label that depends on whether a folder is being edited.
 */
class TodayFolderDialogButtonLabel(
    private val folder: HabitFolder?,
    private val language: String
) {

    @Composable
    operator fun RowScope.invoke() {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the label beside it.
        Icon(Icons.Default.Check, null, modifier = Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        // Any non-null folder gets the save wording, even if nothing was changed; only null gets
        // the create wording.
        Text(
            if (folder == null) {
                tr(language, "Ordner erstellen", "შექმნა", "创建文件夹", "Create Folder")
            } else {
                tr(language, "Änderungen speichern", "შენახვა", "保存修改", "Save Changes")
            },
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = Color.White
        )
    }
}
