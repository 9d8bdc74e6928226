/*
 * Draws a localized save label in bold primary violet, set apart from the plain secondary-colored
 * cancel label.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr
import com.example.ui.theme.primaryViolet

@Composable
private fun RowScope.AudioSoundscapeDialogSaveText(language: String) {
    // tr chooses among four translations by language.
    Text(
        tr(language, "Speichern", "შენახვა", "保存", "Save"),
        color = primaryViolet,
        fontWeight = FontWeight.Bold
    )
}
