/*
 * Draws one preset string as a small bold label. Its colour depends on whether that preset is the
 * selected one.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.textSecondary

internal class CustomReminderPresetLabel(
    private val isSelected: Boolean,
    private val preset: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            preset,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            color = if (isSelected) Color.White else textSecondary
        )
    }
}
