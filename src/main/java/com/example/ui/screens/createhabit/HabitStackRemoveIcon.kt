/*
 * Draws a fixed 18 dp close glyph tinted textSecondary and labelled "Remove stack" for
 * accessibility services.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

@Composable
fun HabitStackRemoveIcon() {
    // It uses the same glyph and size as the folder remove icon, but in textSecondary rather than
    // failedRed.
    Icon(Icons.Default.Close, "Remove stack", modifier = Modifier.size(18.dp), tint = textSecondary)
}
