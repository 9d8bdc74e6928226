/*
 * Draws a 16 dp share icon and its label in the primary text color, laid out in a Row with a 6 dp
 * gap.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary

/**
 * Private to this file, and takes only the language, because nothing in its styling depends on
 * state.
 */
private class ShareButtonContent(
    private val language: String
) {
    @Composable
    fun RowScope.Content() {
        // The content description is null because the adjacent label carries the meaning for
        // accessibility.
        Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(16.dp), tint = textPrimary)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = tr(language, "Teilen", "გაზიარება", "分享", "Share", "Partager"), color = textPrimary)
    }
}
