/*
 * Shows a 16 dp close glyph in the secondary text color, with no accessibility label of its own.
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
 * Close icon for the Habit Extras accordion
 */
@Composable
fun HabitExtrasCloseIcon() {
    // A null contentDescription marks the glyph as decorative, so screen readers skip it and
    // announce nothing for it.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = textSecondary,
        modifier = Modifier.size(16.dp)
    )
}
