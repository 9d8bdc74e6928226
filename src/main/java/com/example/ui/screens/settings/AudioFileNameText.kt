/*
 * Renders one audio file's name, without its extension, as a single line that is cut off with an
 * ellipsis when too long, and bolds it when it is the selected file.
 */
package com.example.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.example.ui.theme.textPrimary

import java.io.File

import kotlin.io.nameWithoutExtension

@Composable
internal fun AudioFileNameText(
    file: File,
    selectedAudioFile: File?
) {
    Text(
        text = file.nameWithoutExtension,
        color = textPrimary,
        fontSize = 13.sp,
        fontWeight = if (selectedAudioFile?.absolutePath == file.absolutePath) FontWeight.Bold else FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
