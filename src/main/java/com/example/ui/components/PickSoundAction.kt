/*
 * A no-argument action that hands its stored file to the selection callback.
 */
package com.example.ui.components

import java.io.File

class PickSoundAction(
    private val onSelectAudio: (File) -> Unit,
    private val file: File
) : () -> Unit {
    override fun invoke() { onSelectAudio(file) }
}
