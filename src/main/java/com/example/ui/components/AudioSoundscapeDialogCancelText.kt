/*
 * Draws a localized cancel label in the secondary text color.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

@Composable
private fun RowScope.AudioSoundscapeDialogCancelText(language: String) {
    // tr picks among four translations using the language argument.
    Text(
        tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"),
        color = textSecondary
    )
}
