/*
 * Draws a bold "+" sign in the accent colour given at construction, using the theme's titleMedium
 * style; callers invoke the instance like a composable function.
 */
package com.example.ui.screens.createhabit

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class ClickIncrementPlusLabel(
    private val effectiveAccent: Color
) {
    @Composable
    operator fun invoke() {
        Text(
            "+",
            color = effectiveAccent,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
