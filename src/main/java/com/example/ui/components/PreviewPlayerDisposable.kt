/*
 * Disposal handler for a MediaPlayer held in Compose state: it stops the player, then releases it,
 * each in its own try, so a failing stop still lets release run.
 */
package com.example.ui.components

import androidx.compose.runtime.DisposableEffectResult

private class PreviewPlayerDisposable(
    private val previewPlayerDelegate: androidx.compose.runtime.MutableState<android.media.MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        try {
            previewPlayerDelegate.value?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            previewPlayerDelegate.value?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Clearing the state in finally, even when release throws, keeps the released player
            // from being reached through the state again.
            previewPlayerDelegate.value = null
        }
    }
}
