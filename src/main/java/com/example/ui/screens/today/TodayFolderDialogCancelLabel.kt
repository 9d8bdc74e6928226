/*
 * Renders the cancel button's content as a single medium-weight titleMedium text. It sets no
 * colour, so the text takes the content colour of the enclosing button.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

/**
 * The label of the cancel button — a simple "Cancel" text.
 */
class TodayFolderDialogCancelLabel(
    private val language: String
) {

    /**
     * Needs a RowScope receiver to be called. It holds no click logic; the surrounding button
     * handles taps.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium
        )
    }
}
