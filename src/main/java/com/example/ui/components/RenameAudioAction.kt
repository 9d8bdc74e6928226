package com.example.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

/**
 * Renames the given audio file using the current rename text, re-selects the renamed
 * file if it was selected, refreshes the library via [onAudiosChanged], and clears
 * the pending-rename state.
 */
private class RenameAudioAction(
    private val context: Context,
    private val targetFile: File,
    private val selectedAudioFile: File?,
    private val onSelectAudio: (File?) -> Unit,
    private val onAudiosChanged: (() -> Unit)?,
    private val renameText: MutableState<String>,
    private val fileToRename: MutableState<File?>
) : () -> Unit {
    override fun invoke() {
        // A null result means the rename failed; the list and selection then stay as they were.
        val renamed = AudioSoundscapeManager.renameAudioFile(context, targetFile, renameText.value)
        if (renamed != null) {
            // Only a selected file is replaced by its renamed File; otherwise the selection would
            // keep pointing at a path that no longer exists.
            if (selectedAudioFile?.absolutePath == targetFile.absolutePath) {
                onSelectAudio(renamed)
            }
            onAudiosChanged?.invoke()
        }
        // The rename state is cleared on both success and failure, which always closes the rename
        // UI.
        fileToRename.value = null
    }
}
