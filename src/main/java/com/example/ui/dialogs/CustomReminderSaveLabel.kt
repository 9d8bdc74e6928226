/*
 * Shows a save label as composable RowScope content, passing tr the language plus German,
 * Georgian, Chinese, English and French strings, drawn bold in plain white.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

private class CustomReminderSaveLabel(private val language: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(tr(language, "Speichern", "შენახვა", "保存", "Save", "Enregistrer"), color = Color.White, fontWeight = FontWeight.Bold)
    }
}
