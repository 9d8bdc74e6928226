/*
 * Draws a 14 dp Material info icon with a localized content description for screen readers.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.textSecondary

internal class HabitInfoIcon(
    private val language: String,
) {
    @Composable
    operator fun invoke() {
        // The tint copies textSecondary with alpha 0.7, so the icon keeps its hue but looks
        // fainter than secondary text.
        Icon(
            Icons.Default.Info,
            contentDescription = tr(
                language, "Info", "ინფო",
                "说明", "Info", "Info"
            ),
            tint = textSecondary.copy(alpha = 0.7f),
            modifier = Modifier.size(14.dp)
        )
    }
}
