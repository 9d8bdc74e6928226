/*
 * Renders a caller-supplied label as small, semibold text in the theme's violet color.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.primaryViolet

@Composable
internal fun FinishableHabitModeLabel(modeLabel: String) {
    Text(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        text = modeLabel,
        style = MaterialTheme.typography.labelSmall,
        color = primaryViolet,
        fontWeight = FontWeight.SemiBold
    )
}
