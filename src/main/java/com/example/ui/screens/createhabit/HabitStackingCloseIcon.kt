/*
 * Draws the largest close glyph here, at 20 dp, in the secondary text color and with a spoken
 * "Close" label.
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

/**
 * Close icon for the Habit Stacking card
 */
@Composable
fun HabitStackingCloseIcon() {
    // This is the only close icon shown here with a contentDescription, so screen readers announce
    // it. The tint is the unfaded textSecondary.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        tint = textSecondary,
        modifier = Modifier.size(20.dp)
    )
}
