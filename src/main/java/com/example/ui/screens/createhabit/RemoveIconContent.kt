/*
 * Draws a small 16 dp close icon in the secondary text colour, with a localized "Remove" label
 * from tr as its accessibility description.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.TextSecondary

private class RemoveIconContent(
    private val language: String,
) {
    @Composable
    operator fun invoke() {
        val close = Icons.Default.Close
        // tr gets the language plus the label in German, Georgian, Chinese, English and French, in
        // that order.
        val description = tr(
            language,
            "Entfernen",
            "წაშლა",
            "删除",
            "Remove",
            "Supprimer"
        )
        val textSecondary = TextSecondary
        Icon(
            imageVector = close,
            contentDescription = description,
            modifier = Modifier.size(16.dp),
            tint = textSecondary
        )
    }
}
