/*
 * Draws a fixed 20 dp delete glyph tinted failedRed and labelled "Delete Reminder" for
 * accessibility services.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.failedRed

@Composable
fun HabitReminderDeleteIcon() {
    // It differs from the milestone delete icon only in its label, so a style change must be made
    // in both.
    Icon(Icons.Default.Delete, "Delete Reminder", modifier = Modifier.size(20.dp), tint = failedRed)
}
