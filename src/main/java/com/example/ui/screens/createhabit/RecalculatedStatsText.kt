/*
 * Shows a short localized note saying that stats are recalculated, drawn in a warning colour
 * chosen by the caller. It holds no state, so for a given language it renders the same text on
 * every composition.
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

internal class RecalculatedStatsText(
    private val language: String,
    private val warnColor: Color,
) {
    @Composable
    operator fun invoke() {
        // Small label typography, semi-bold weight and 8 dp by 2 dp padding keep the note compact.
        Text(
            text = tr(
                language, "Statistik neu berechnet",
                "სტატისტიკა განახლდება", "将重算统计",
                "Recalculates stats", "Recalcul des stats"
            ),
            style = MaterialTheme.typography.labelSmall,
            color = warnColor,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
        )
    }
}
