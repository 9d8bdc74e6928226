/*
 * Draws a fixed 16 dp close glyph tinted textSecondary, with no parameters for size or colour.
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
fun HabitFolderCloseIcon() {
    // With a null content description, screen readers skip the glyph, so any label must come from
    // the parent.
    Icon(Icons.Default.Close, null, modifier = Modifier.size(16.dp), tint = textSecondary)
}
