/*
 * Shows a cancel label as composable RowScope content, passing tr the language plus German,
 * Georgian, Chinese, English and French strings, drawn semibold in textSecondary.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr
import com.example.ui.theme.textSecondary

private class CustomReminderCancelLabel(private val language: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary, fontWeight = FontWeight.SemiBold)
    }
}
