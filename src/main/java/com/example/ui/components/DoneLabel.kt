/*
 * Shows the bold white localized confirmation label inside a Row.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

@Composable
private fun RowScope.DoneLabel(language: String) {
    // tr gets the language and four variants of the word.
    Text(
        text = tr(language, "Fertig", "შესრულებულია", "完成", "Done"),
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
