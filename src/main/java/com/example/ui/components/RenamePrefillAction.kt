/*
 * A no-argument action that stores the file in fileToRename and prefills renameText for editing.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import java.io.File

class RenamePrefillAction(
    private val file: File,
    private val fileToRename: MutableState<File?>,
    private val renameText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        fileToRename.value = file
        // The extension is dropped, so rain.mp3 prefills rain.
        renameText.value = file.nameWithoutExtension
    }
}
