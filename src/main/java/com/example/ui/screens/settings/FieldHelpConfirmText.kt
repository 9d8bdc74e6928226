/*
 * Renders a confirm label as bold text in the theme's primaryViolet colour, emitted inside the
 * caller's RowScope so it lays out as one child of that row.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.primaryViolet

internal object FieldHelpConfirmText {
    @Composable
    operator fun invoke(
        scope: RowScope,
        confirmText: String,
    ) {
        with(scope) {
            Text(
                text = confirmText,
                color = primaryViolet,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
