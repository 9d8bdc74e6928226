/*
 * Renders the selectable row for having no audio file. Tapping it passes null to onSelectAudio,
 * and it is highlighted in violet while selectedAudioFile is null.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.AppBg
import com.example.ui.theme.AppBorder
import com.example.ui.theme.PrimaryViolet

import java.io.File

@Composable
fun LazyItemScope.SoundscapeSurfaceItem(
    selectedAudioFile: File?,
    onSelectAudio: (File?) -> Unit,
    language: String
) {
    // Background and border use the same null check, so the row looks selected exactly when no
    // file is chosen and otherwise uses the plain app colours.
    Surface(
        onClick = { onSelectAudio(null) },
        shape = RoundedCornerShape(14.dp),
        color = if (selectedAudioFile == null) PrimaryViolet.copy(alpha = 0.15f) else AppBg,
        border = BorderStroke(
            1.dp, 
            if (selectedAudioFile == null) PrimaryViolet else AppBorder
        ),
        modifier = Modifier.fillMaxWidth()
    ) {
        // The inner content gets the same selection, callback and language, and its callback is
        // typed to accept a File as well as null.
        SelectedSoundContent(selectedAudioFile, onSelectAudio, language)
    }
}
