/*
 * Renders a decorative 16 dp close glyph in the secondary text color, the same size and tint as
 * HabitExtrasCloseIcon.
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
 * Close icon for the Habit Mindset and Stacking body
 */
@Composable
fun HabitMindsetCloseIcon() {
    // Unlike HabitStackingCloseIcon, this icon has no contentDescription, so screen readers pass
    // over it.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = textSecondary,
        modifier = Modifier.size(16.dp)
    )
}
