/*
 * Fills a row, such as a button's content slot, with a play icon and a translated label, both
 * tinted with one accent colour.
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

/**
 * Being a RowScope extension, it can only be called inside a Row-providing scope, which places
 * icon and text side by side.
 */
@Composable
fun RowScope.PlayButtonContent(
    accentColor: Color,
    language: String
) {
    Icon(
        Icons.Default.PlayArrow,
        contentDescription = "Play",
        modifier = Modifier.size(16.dp),
        tint = accentColor
    )
    // Keeps the 16 dp icon from touching the label.
    Spacer(Modifier.width(4.dp))
    Text(tr(language,"Starten","თამაში","开始体验","Play"), color = accentColor, fontWeight = FontWeight.Bold)
}
