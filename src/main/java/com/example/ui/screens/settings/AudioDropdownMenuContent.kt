/*
 * Builds the items of the audio picker dropdown: a fixed first item, then either a single import
 * item when no audio files are imported, or one item per imported file. Each click handler comes
 * from a helper that also receives the shared isAudioDropdownOpen state, and is cached with
 * remember so the same lambda is reused across recompositions until one of its keys changes.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import java.io.File

private class AudioDropdownMenuContent(
    private val onSelectAudio: (File?) -> Unit,
    private val importedAudios: List<File>,
    private val onImportAudioClick: () -> Unit,
    private val language: String,
    private val isAudioDropdownOpen: MutableState<Boolean>,
    private val selectedAudioFile: File?
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The cached handler is rebuilt only when onSelectAudio changes; any other change reuses
        // the lambda made earlier.
        val onItemClick = remember(onSelectAudio) {
            onAudioDropdownItemClick(onSelectAudio, isAudioDropdownOpen)
        }
        DropdownMenuItem(
            text = { audioMenuItemText(language) },
            onClick = onItemClick,
            leadingIcon = ComposableSingletonsAudioSettingsSection.defaultAudioIcon,
        )
        // With an empty list, no file rows appear at all, only the import entry.
        if (importedAudios.isEmpty()) {
            val onImportClick = remember(onImportAudioClick) {
                onAudioImportClick(onImportAudioClick, isAudioDropdownOpen)
            }
            DropdownMenuItem(
                text = { importAudioMenuItemText(language) },
                onClick = onImportClick,
            )
        } else {
            // Rows follow list order, so a File listed twice yields two identical rows.
            for (audioFile in importedAudios) {
                // Keyed on both callback and file, so three files give three cached handlers, each
                // rebuilt when its own file or the callback changes.
                val onFileClick = remember(onSelectAudio, audioFile) {
                    onAudioFileClick(onSelectAudio, audioFile, isAudioDropdownOpen)
                }
                // Each row's text is computed from its file together with selectedAudioFile.
                DropdownMenuItem(
                    text = { audioFileMenuItemText(audioFile, selectedAudioFile) },
                    onClick = onFileClick,
                    leadingIcon = ComposableSingletonsAudioSettingsSection.audioFileIcon,
                )
            }
        }
    }
}
