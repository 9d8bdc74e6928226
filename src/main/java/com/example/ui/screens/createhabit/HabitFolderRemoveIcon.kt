/*
 * Draws a fixed 18 dp close glyph tinted failedRed and labelled "Remove folder" for accessibility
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
import com.example.ui.theme.failedRed

@Composable
fun HabitFolderRemoveIcon() {
    // Size and tint are hard-coded, so changing them here changes them for every caller.
    Icon(Icons.Default.Close, "Remove folder", modifier = Modifier.size(18.dp), tint = failedRed)
}
