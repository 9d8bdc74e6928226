/*
 * Draws the closed audio picker's trigger row. On the left are a search icon and either the
 * selected file's name or a search prompt, and on the right is a dropdown arrow. The row fills its
 * parent and has no click handling of its own, so the caller sets its size and reacts to taps.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

import java.io.File

import kotlin.io.nameWithoutExtension

@Composable
internal fun SelectedAudioRowContent(
    selectedAudioFile: File?,
    language: String
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both icons are decorative, so their contentDescription is null.
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = textSecondary
            )
            Text(
                text = selectedAudioFile?.nameWithoutExtension ?: tr(language, "Sound suchen...", "ხმის ძებნა...", "搜索背景音...", "Search sound..."),
                color = if (selectedAudioFile != null) textPrimary else textSecondary,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textSecondary
        )
    }
}
