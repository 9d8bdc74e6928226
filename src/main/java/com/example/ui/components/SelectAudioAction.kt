/*
 * Binds one file to a selection callback as a no-argument action.
 */
package com.example.ui.components

import java.io.File

private class SelectAudioAction(
    private val onSelectAudio: (File) -> Unit,
    private val file: File
) : () -> Unit {
    override fun invoke() {
        onSelectAudio(file)
    }
}
