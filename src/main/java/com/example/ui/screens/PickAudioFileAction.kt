/*
 * Launches the audio picker with AudioSoundscapeManager.AUDIO_MIME_TYPES, so the accepted formats
 * are kept in that list rather than here. Launch errors are printed and swallowed.
 */
package com.example.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import com.example.ui.components.AudioSoundscapeManager

class PickAudioFileAction(private val audioPickerLauncherSettings: ManagedActivityResultLauncher<Array<String>, android.net.Uri?>) : () -> Unit {
    override fun invoke() {
        try {
            audioPickerLauncherSettings.launch(AudioSoundscapeManager.AUDIO_MIME_TYPES)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
