/*
 * Renders the bold titleSmall label for a complete button, with tr choosing its text from four
 * translations by language.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

@Composable
fun RowScope.CompleteButtonLabel(language: String) {
    // No maxLines is set, so a long translation can wrap onto several lines.
    Text(
                tr(language, "Abschließen 🏆", "დასრულება 🏆", "完成 🏆", "Complete 🏆"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
}
