/*
 * Draws an 18 dp search glyph in the secondary text color for the Habit Icon Picker.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

/**
 * Search icon for the Habit Icon Picker
 */
@Composable
fun HabitIconPickerSearchIcon() {
    // With contentDescription set to null the glyph is treated as decorative and is not announced;
    // it uses full, not faded, textSecondary.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        tint = textSecondary,
        modifier = Modifier.size(18.dp)
    )
}
