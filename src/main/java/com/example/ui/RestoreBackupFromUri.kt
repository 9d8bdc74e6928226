/*
 * Restores the database from a backup at a content URI and returns a success flag with a message
 * instead of throwing.
 */
package com.example.ui

import android.app.Application
import android.net.Uri

import com.example.data.BackupManager
import com.example.data.BackupRestoreValidator

import java.util.concurrent.CancellationException

internal suspend fun restoreBackupFromUri(
    appContext: Application,
    uri: Uri,
    langStr: String
): Pair<Boolean, String> {
    return try {
        // use closes the stream even when the restore throws, and both a null stream and a null
        // result report NOT_A_BACKUP.
        appContext.contentResolver.openInputStream(uri)?.use { inputStream ->
            val result = BackupManager.restoreDatabaseFromInputStreamDetailed(appContext, inputStream)
            val res = result ?: (false to BackupRestoreValidator.localizedError(langStr, "NOT_A_BACKUP"))
            res
        } ?: (false to BackupRestoreValidator.localizedError(langStr, "NOT_A_BACKUP"))
    } catch (oom: OutOfMemoryError) {
        System.gc()
        false to BackupRestoreValidator.localizedError(langStr, "OUT_OF_MEMORY")
    } catch (t: Throwable) {
        // Cancellation must propagate to the coroutine machinery
        if (t is CancellationException) throw t
        t.printStackTrace()
        // Uses the throwable's own localized message and falls back to the CORRUPTED_DATA text
        // only when that message is null.
        false to (t.localizedMessage ?: BackupRestoreValidator.localizedError(langStr, "CORRUPTED_DATA"))
    }
}
