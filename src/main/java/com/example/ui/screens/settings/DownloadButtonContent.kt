/*
 * Draws a 16 dp download icon and its label in the primary text color, for use inside a row-based
 * button.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary

/**
 * Because the class is private, only code in this file can create it.
 */
private class DownloadButtonContent(
    private val language: String
) {
    /**
     * The RowScope receiver limits calls to a Row's content, and the 6 dp spacer separates the
     * icon from the label.
     */
    @Composable
    fun RowScope.Content() {
        // The icon has no content description, so the label alone describes the button.
        Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(16.dp), tint = textPrimary)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = tr(language, "Herunterladen", "ჩამოტვირთვა", "下载", "Download", "Télécharger"), color = textPrimary)
    }
}
