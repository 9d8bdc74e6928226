package com.example.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class PickBackupFileAction(private val fileLauncher: ManagedActivityResultLauncher<Array<String>, android.net.Uri?>) : () -> Unit {
    override fun invoke() {
        try {
            fileLauncher.launch(arrayOf("application/zip", "application/x-zip-compressed", "application/octet-stream", "application/json", "text/plain", "*/*"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
