/*
 * Draws a bold "OK" text tinted primaryViolet.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.theme.primaryViolet

/**
 * The RowScope receiver means it can only be called inside Row content, although the body uses no
 * scope members.
 */
@Composable
fun RowScope.HabitCreationOkLabel() {
    Text("OK", color = primaryViolet, fontWeight = FontWeight.Bold)
}
