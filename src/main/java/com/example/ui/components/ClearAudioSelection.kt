/*
 * Zero-argument callback that reports no selected file by passing null to onSelectAudio.
 */
package com.example.ui.components

import java.io.File

private class ClearAudioSelection(
    private val onSelectAudio: (File?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onSelectAudio(null)
    }
}
