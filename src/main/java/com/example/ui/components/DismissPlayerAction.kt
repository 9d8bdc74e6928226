package com.example.ui.components

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Stops and releases the preview MediaPlayer, then invokes the provided dismiss callback.
 */
private class DismissPlayerAction(
    private val onDismiss: () -> Unit,
    private val previewPlayer: MutableState<MediaPlayer?>
) : () -> Unit {
    /**
     * Stop and release run before the state is cleared so the field never keeps a released player.
     */
    override fun invoke() {
        try {
            previewPlayer.value?.stop()
        } catch (e: Exception) {
            // An exception here is only logged, so dismissal still happens.
            e.printStackTrace()
        } finally {
            previewPlayer.value?.release()
            previewPlayer.value = null
        }
        onDismiss()
    }
}
