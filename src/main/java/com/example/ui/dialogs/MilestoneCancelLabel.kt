/*
 * Shows a cancel label in textSecondary at default weight as composable RowScope content, passing
 * tr the language plus German, Georgian, Chinese and English strings.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

private class MilestoneCancelLabel(private val language: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"), color = textSecondary)
    }
}
