/*
 * Renders a folder preview: a header row with a small tinted square holding FolderIconPreview
 * beside a translated label, then a bordered rounded card holding FolderEditorContent. All tints
 * come from the single activeColor. The icon and name MutableState objects are passed straight
 * through to FolderEditorContent, so the preview and the caller share them.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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

/**
 * Holds only caller-supplied values; the two MutableState references belong to the caller.
 */
internal class TodayFolderDialogPreview(
    private val activeColor: Color,
    private val language: String,
    private val selectedIcon: MutableState<String>,
    private val folderName: MutableState<String>
) {

    /**
     * As a member extension, it can only be called where both this instance and a ColumnScope
     * receiver are in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // copy sets alpha outright rather than scaling it, so an opaque or a half-transparent
        // activeColor both end up at 0.15 alpha.
        val activeTabBgColor = activeColor.copy(alpha = 0.15f)
        val previewLabel = tr(language, "Vorschau", "გადახედვა", "预览", "Preview")
        val iconRowShape = RoundedCornerShape(8.dp)

        val previewCardBackground = activeColor.copy(alpha = 0.12f)
        // The 0.4 border is much more opaque than the 0.12 fill, so the card's edge shows against
        // its own background.
        val previewCardBorder = BorderStroke(1.dp, activeColor.copy(alpha = 0.4f))
        val previewCardShape = RoundedCornerShape(16.dp)

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    modifier = Modifier.size(28.dp),
                    shape = iconRowShape,
                    color = activeTabBgColor
                ) {
                    FolderIconPreview(activeColor)
                }
                Text(previewLabel, fontWeight = FontWeight.Bold, color = textPrimary, style = MaterialTheme.typography.titleMedium)
            }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = previewCardShape,
                color = previewCardBackground,
                border = previewCardBorder
            ) {
                // These are the same state objects given to the constructor, not copies.
                FolderEditorContent(activeColor, selectedIcon, language, folderName)
            }
        }
    }
}
