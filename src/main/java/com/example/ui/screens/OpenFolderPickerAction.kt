/*
 * Launches the folder picker with a null input. Any exception from launch is printed and
 * swallowed, so a failed tap has no further effect.
 */
package com.example.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class OpenFolderPickerAction(private val folderLauncher: ManagedActivityResultLauncher<android.net.Uri?, android.net.Uri?>) : () -> Unit {
    override fun invoke() {
        try {
            folderLauncher.launch(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
