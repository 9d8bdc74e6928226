/*
 * Deletes the file, then always runs refreshAudios, even when delete returns false.
 */
package com.example.ui.screens

import java.io.File

class DeleteAudioFileAction(private val refreshAudios: () -> Unit) : (File) -> Unit {
    override fun invoke(file: File) {
        file.delete()
        refreshAudios()
    }
}
