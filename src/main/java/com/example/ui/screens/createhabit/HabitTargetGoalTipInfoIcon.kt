/*
 * Draws a fixed 14 dp info glyph labelled "Info", tinted textSecondary at 70 percent opacity.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

@Composable
fun HabitTargetGoalTipInfoIcon() {
    // copy replaces the alpha outright instead of scaling it, so the result is 0.7 even if
    // textSecondary already has some transparency.
    Icon(Icons.Default.Info, "Info", modifier = Modifier.size(14.dp), tint = textSecondary.copy(alpha = 0.7f))
}
