/*
 * Builds a title as a RowScope lambda that shows the color-selection label tr picks from the
 * German and English text for the given language, in bold white.
 */
package com.example.ui.components.colorpicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

internal fun SelectColorTitle(
    language: String
): @Composable RowScope.() -> Unit = {
    Text(
        tr(language, "Farbe wählen", "Select Color"),
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
