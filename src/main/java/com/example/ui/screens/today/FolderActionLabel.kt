/*
 * Draws the confirm button label for the folder editor as one row: a white check icon, an 8 dp gap
 * and bold white text. The text depends on whether an existing folder was supplied.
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

import com.example.data.HabitFolder
import com.example.tr

class FolderActionLabel(private val folder: HabitFolder?, private val language: String) {
    @Composable
    fun RowScope.Content() {
                        // With a null content description, the icon adds nothing for accessibility
                        // services, so only the text beside it is announced.
                        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        // A null folder means one is being created, so the label offers creation;
                        // otherwise it offers to save changes to the given folder.
                        Text(
                            text = if (folder == null) tr(language, "Ordner erstellen", "შექმნა", "创建文件夹", "Create Folder")
                                   else tr(language, "Änderungen speichern", "შენახვა", "保存修改", "Save Changes"),
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
    }
}
