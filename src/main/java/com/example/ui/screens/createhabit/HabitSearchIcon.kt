/*
 * Draws a fixed 18 dp search glyph tinted textSecondary, with no parameters for size or colour.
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

@Composable
fun HabitSearchIcon() {
    // A null content description leaves it unlabelled for screen readers, so it suits decoration
    // beside visible text.
    Icon(Icons.Default.Search, null, modifier = Modifier.size(18.dp), tint = textSecondary)
}
