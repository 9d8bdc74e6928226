/*
 * Draws the danger-zone block of the folder sheet inside a padded column: a red heading, a
 * secondary-colored note and a full-width outlined red delete button. A tap on the button calls
 * the supplied onDelete callback directly. The button's inner content comes from
 * DeleteFolderButtonContent, which receives the same language value as the texts here.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.failedRed
import com.example.ui.theme.textSecondary

/**
 * language is passed to every tr call and to the button content, so the whole block uses one
 * language.
 */
class FolderDangerZone(private val language: String, private val onDelete: () -> Unit) {
    @Composable
    fun ColumnScope.Content() {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(text = tr(language, "Gefahrzone", "საფრთხის ზონა", "危险区域", "Danger Zone"),
                        color = failedRed,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The note says that only the folder is removed and its habits stay intact,
                    // which sets expectations before the delete button is pressed.
                    Text(
                        text = tr(language, "Der Ordner wird gelöscht. Enthaltene Gewohnheiten bleiben vollständig erhalten und werden nicht gelöscht.", 
                            "საქაღალდე წაიშლება. მასში არსებული ჩვევები შენარჩუნდება.", 
                            "删除文件夹不会删除其中的习惯，习惯将移出文件夹。", 
                            "Deleting the folder will keep all its habits intact."),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    
                    // The column's 8 dp spacing applies on both sides of this 4 dp spacer, so the
                    // button sits 8 + 4 + 8 = 20 dp below the note.
                    Spacer(Modifier.height(4.dp))
                    
                    // The test tag lets UI tests find this button. The border uses failedRed at
                    // 60% alpha, so it looks lighter than the full-strength red text.
                    OutlinedButton(
                        onClick = onDelete,
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("btn_delete_folder_sheet"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = failedRed),
                        border = BorderStroke(1.dp, failedRed.copy(alpha = 0.6f))
                    ) {
                        DeleteFolderButtonContent(language)
                    }
                }
    }
}
