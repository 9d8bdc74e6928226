/*
 * Draws the cancel button label inside a row. It hands tr the stored language with German,
 * Georgian, Chinese and English wording, and styles the text as medium-weight titleMedium.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

class CancelButtonLabel(private val language: String) {
    @Composable
    fun RowScope.Content() {
                        Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
    }
}
