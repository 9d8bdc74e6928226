/*
 * Draws the content of a play control as a RowScope extension, so it can only be invoked inside a
 * Row: a 16dp play icon, a 4dp gap, then a bold label taken from tr with language and five
 * options, all tinted with one shared colour.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

internal class ReviewPlayButton(
    private val isEInk: Boolean,
    private val accentColor: Color,
    private val language: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // On e-ink both the icon and the label use white instead of accentColor; computing the
        // tint once keeps the two matching.
        val _tint = if (isEInk) Color.White else accentColor
        Icon(
            Icons.Default.PlayArrow,
            contentDescription = "Play",
            tint = _tint,
            modifier = Modifier.size(16.dp)
        )
        // Fixed 4dp gap between the icon and its label.
        Spacer(Modifier.width(4.dp))
        Text(
            tr(
                language,
                "Starten",
                "თამაში",
                "开始体验",
                "Play",
                "Lancer"
            ),
            color = _tint,
            fontWeight = FontWeight.Bold
        )
    }
}
