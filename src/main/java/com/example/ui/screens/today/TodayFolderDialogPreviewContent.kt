/*
 * Builds the preview section of a folder dialog: a header row with a small tinted tile and a bold
 * title, then a full-width bordered card that hosts FolderEditorContent. activeColor drives the
 * tile tint, the card fill and the border, each at its own alpha. Both MutableState parameters are
 * passed straight through to FolderEditorContent, so the caller keeps ownership of them and this
 * function never reads them.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary

@Composable
internal fun TodayFolderDialogPreviewContent(
    activeColor: Color,
    language: String,
    selectedIconState: MutableState<String>,
    folderNameState: MutableState<String>
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 28 dp tile fills with activeColor at 15% alpha, and FolderIconPreview receives
            // only the colour, not the selected icon.
            Surface(Modifier.size(28.dp), RoundedCornerShape(8.dp), color = activeColor.copy(alpha = 0.15f)) { FolderIconPreview(activeColor) }
            Text(tr(language, "Vorschau", "გადახედვა", "预览", "Preview"), style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.Bold)
        }
        // The same colour fills the card at 12% alpha and draws a 1 dp border at 40% alpha, so the
        // outline stays visibly stronger than the fill.
        Surface(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp), color = activeColor.copy(alpha = 0.12f), border = BorderStroke(1.dp, activeColor.copy(alpha = 0.40f))) {
            // FolderEditorContent takes selectedIconState before language, which differs from this
            // function's parameter order.
            FolderEditorContent(activeColor, selectedIconState, language, folderNameState)
        }
    }
}
