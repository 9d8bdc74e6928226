/*
 * Starts or stops a looping MediaPlayer preview of one file. It keeps the player and the previewed
 * file in two shared MutableStates that it sets and clears together.
 */
package com.example.ui.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import java.io.File

/**
 * isPreviewing is captured at construction, so the toggle direction follows the state when the
 * action was built, not when it is invoked.
 */
class TogglePreviewAction(
    private val isPreviewing: Boolean,
    private val file: File,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val previewFile: MutableState<File?>
) : () -> Unit {
    override fun invoke() {
        // Stopping releases the player and clears both states; an exception is only logged.
        if (isPreviewing) {
            try {
                previewPlayer.value?.stop()
                previewPlayer.value?.release()
                previewPlayer.value = null
                previewFile.value = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            var mp: MediaPlayer? = null
            try {
                // Any running preview is stopped and released first, so starting a new one never
                // leaves the old player held in state.
                previewPlayer.value?.stop()
                previewPlayer.value?.release()
                previewPlayer.value = null
                previewFile.value = null
                mp = MediaPlayer()
                mp.setDataSource(file.absolutePath)
                mp.isLooping = true
                // prepare() is synchronous and throws on an unreadable file; the catch then releases
                // the new player and the state stays cleared.
                mp.prepare()
                mp.start()
                previewPlayer.value = mp
                previewFile.value = file
            } catch (e: Exception) {
                // mp is still null if the failure happened before construction, for example while
                // stopping the old player.
                mp?.release()
                e.printStackTrace()
            }
        }
    }
}
