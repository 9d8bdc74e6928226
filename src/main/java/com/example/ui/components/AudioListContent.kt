/*
 * Builds the content of a lazy audio list: a class that is itself a LazyListScope lambda adds a
 * header, then either an empty-state row or one keyed card per file. Selection goes out through
 * onSelectAudio. The preview and rename MutableStates are shared by every card, so a change made
 * from one card is seen when all cards are drawn again.
 */
package com.example.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import java.io.File

/**
 * Fills the audio list: a header row, then either an empty-state row or one
 * selectable card per audio file.
 */
private class AudioListContent(
    private val filteredAudios: List<File>,
    private val selectedAudioFile: File?,
    private val onSelectAudio: (File?) -> Unit,
    private val language: String,
    private val previewFile: MutableState<File?>,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val onDeleteAudioClick: (File) -> Unit,
    private val fileToRename: MutableState<File?>,
    private val renameText: MutableState<String>
) : (LazyListScope) -> Unit {
    /**
     * Runs each time the lazy list builds its content, so it reads the current selectedAudioFile
     * and filteredAudios every time.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            // The header is always added first, even when the list is empty; clearing from it
            // passes null to onSelectAudio, which removes the selection.
            AudioHeader(
                selectedAudioFile = selectedAudioFile,
                onClearAudio = { onSelectAudio(null) },
                language = language
            )
        }

        // An empty filtered list yields exactly two rows: the header and the empty-state row.
        if (filteredAudios.isEmpty()) {
            scope.item {
                AudioEmptyState(language = language)
            }
        } else {
            // Keys are absolute paths, so filteredAudios must not hold two entries with the same
            // path, because Compose rejects duplicate keys in a lazy list.
            scope.items(
                items = filteredAudios,
                key = { it.absolutePath }
            ) { file ->
                val isSelected = selectedAudioFile?.absolutePath == file.absolutePath
                // Comparing absolute paths means at most one card is marked as previewing, since
                // previewFile holds a single file.
                val isPlayingPreview = previewFile.value?.absolutePath == file.absolutePath

                // Tapping a card always selects it and never toggles it off; selected cards get a
                // 15% violet fill and a violet border, the others appBg and appBorder.
                Surface(
                    onClick = { onSelectAudio(file) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = if (isSelected) primaryViolet.copy(alpha = 0.15f) else appBg,
                    border = BorderStroke(1.dp, if (isSelected) primaryViolet else appBorder)
                ) {
                    // The shared MutableStates are passed on so the card's own controls can start
                    // a preview or begin a rename.
                    AudioItemContent(
                        isPlayingPreview = isPlayingPreview,
                        file = file,
                        previewPlayer = previewPlayer,
                        previewFile = previewFile,
                        isSelected = isSelected,
                        onDeleteAudioClick = onDeleteAudioClick,
                        onSelectAudio = onSelectAudio,
                        fileToRename = fileToRename,
                        renameText = renameText
                    )
                }
            }
        }
    }
}
