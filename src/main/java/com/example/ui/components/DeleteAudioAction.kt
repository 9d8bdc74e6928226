package com.example.ui.components

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import java.io.File

private class DeleteAudioAction(
    private val file: File,
    private val onDeleteAudioClick: (File) -> Unit,
    private val previewFileState: MutableState<File?>,
    private val previewPlayerState: MutableState<MediaPlayer?>
) : () -> Unit {
    override fun invoke() {
// If deleting the currently previewed file, stop & release player
        val previewFile = previewFileState.value
        // Files are matched by absolute path, so two File objects naming the same location count
        // as the previewed file.
        if (previewFile?.absolutePath == file.absolutePath) {
            // If stop or release throws, the trace is printed and the preview state is still
            // cleared.
            try {
                previewPlayerState.value?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                previewPlayerState.value?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            previewPlayerState.value = null
            previewFileState.value = null
        }
        // Deletion is handed off whether or not this file was being previewed.
        onDeleteAudioClick(file)
    }
}
