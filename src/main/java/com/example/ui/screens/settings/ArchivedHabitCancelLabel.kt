/*
 * Builds the cancel button's label: tr picks one of five fixed strings by language, and the text
 * is drawn in the theme's secondary text color.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

fun archivedHabitCancelLabel(language: String): @Composable RowScope.() -> Unit = {
    Text(
        tr(
            language,
            "Abbrechen",
            "გაუქმება",
            "取消",
            "Cancel",
        ),
        color = textSecondary,
    )
}
