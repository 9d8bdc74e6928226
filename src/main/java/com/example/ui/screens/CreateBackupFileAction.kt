/*
 * Builds a backup file name from the current time and hands it to the create launcher. Locale.US
 * keeps the digits ASCII on any device locale, and launch failures are only printed.
 */
package com.example.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class CreateBackupFileAction(private val createBackupLauncher: ManagedActivityResultLauncher<String, android.net.Uri?>) : () -> Unit {
    override fun invoke() {
        try {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm", java.util.Locale.US)
            val currentDateTime = sdf.format(java.util.Date())
            createBackupLauncher.launch("backup_frequent_habits_${currentDateTime}.zip")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
