/*
 * Draws a fixed 20 dp close glyph tinted textSecondary and labelled "Close" for accessibility
 * services.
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
fun HabitStackCloseIcon() {
    // Unlike the folder close icon, it has a label and is 4 dp larger (20 dp against 16 dp).
    Icon(Icons.Default.Close, "Close", modifier = Modifier.size(20.dp), tint = textSecondary)
}
