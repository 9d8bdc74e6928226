/*
 * Shows a small semi-bold warning label in the given warn colour, with its text picked for the
 * current language from five translations through tr; the instance is called like a composable
 * function.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

class ConvertedLogsLabel(
    private val language: String,
    private val warnColor: Color
) {
    @Composable
    operator fun invoke() {
        // tr receives the language plus five fixed strings and returns the single string that Text
        // then displays.
        val label = tr(
            language,
            "Einträge angepasst",
            "ჩანაწერები გარდაიქმნება",
            "将转换记录",
            "Converts logs",
            "Convertit l'historique"
        )
        Text(
            label,
            color = warnColor,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold
        )
    }
}
