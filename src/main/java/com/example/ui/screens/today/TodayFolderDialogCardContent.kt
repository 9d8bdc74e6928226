/*
 * Builds the inside of the danger zone card as a padded column. The column holds a red bold title,
 * a secondary-colour note saying the folder's habits are kept, and a full-width outlined delete
 * button. Clicking the button calls the onDelete passed at construction directly. The button's
 * inner content is delegated to TodayFolderDialogDeleteButtonContent, built with the same
 * language.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.testTag

import com.example.tr
import com.example.ui.theme.failedRed
import com.example.ui.theme.textSecondary

/**
 * The danger zone card: a red warning title, a note that the folder's habits
 * are kept, and an outlined button that deletes the folder.
 */
class TodayFolderDialogCardContent(
    private val language: String,
    private val onDelete: () -> Unit
) {

    /**
     * A ColumnScope receiver is required to call this, but the layout itself comes from the nested
     * Column below.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The spacedBy gap also surrounds the 4dp spacer, so the space above the button is 8 + 4 +
        // 8 = 20dp, versus 8dp between title and note.
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                tr(language, "Gefahrzone", "საფრთხის ზონა", "危险区域", "Danger Zone"),
                style = MaterialTheme.typography.titleMedium,
                color = failedRed,
                fontWeight = FontWeight.Bold
            )
            // All four variants passed to tr state that deleting the folder keeps its habits.
            // Editing the message therefore means editing every variant.
            Text(
                tr(
                    language,
                    "Der Ordner wird gelöscht. Enthaltene Gewohnheiten bleiben vollständig erhalten und werden nicht gelöscht.",
                    "საქაღალდე წაიშლება. მასში არსებული ჩვევები შენარჩუნდება.",
                    "删除文件夹不会删除其中的习惯，习惯将移出文件夹。",
                    "Deleting the folder will keep all its habits intact."
                ),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )
            Spacer(Modifier.height(4.dp))
            // UI tests can locate the button by the test tag, so renaming the tag breaks those
            // lookups. The border uses failedRed at 60% alpha, while the content stays full
            // failedRed.
            OutlinedButton(
                onClick = onDelete,
                modifier = Modifier.fillMaxWidth().testTag("btn_delete_folder_sheet"),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, failedRed.copy(alpha = 0.6f)),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = failedRed)
            ) {
                // with makes a new TodayFolderDialogDeleteButtonContent, built from the same
                // language, the receiver for invoke() inside the button's content block. A fresh
                // instance is created each time this block recomposes.
                with(TodayFolderDialogDeleteButtonContent(language)) { invoke() }
            }
        }
    }
}
