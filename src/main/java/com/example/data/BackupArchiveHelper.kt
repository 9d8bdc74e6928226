/*
 * Builds backup ZIP archives and hands restore requests to a restore function in the same package.
 * Export reads the database as JSON through BackupManager and writes it to one ZIP stream. If the
 * opt-in flag is set, it also adds the imported audio files from AudioSoundscapeManager.
 * createBackupZipFile and exportBackupToUri both go through exportBackupToOutputStream, which
 * reports failure as false instead of throwing. The audio flag is written to two preference files
 * and read from the first one that holds it.
 */
package com.example.data

import android.content.Context
import android.net.Uri
import com.example.ui.components.AudioSoundscapeManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackupArchiveHelper {

    private const val KEY_INCLUDE_AUDIOS_IN_BACKUP = "backup_include_audio_files"

    fun isIncludeAudiosInBackup(context: Context): Boolean {
        val prefs1 = context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)
        val prefs2 = context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
        
        // habit_app_prefs wins when both files hold the key, and the result is false when neither
        // does.
        if (prefs1.contains(KEY_INCLUDE_AUDIOS_IN_BACKUP)) {
            return prefs1.getBoolean(KEY_INCLUDE_AUDIOS_IN_BACKUP, false)
        }
        if (prefs2.contains(KEY_INCLUDE_AUDIOS_IN_BACKUP)) {
            return prefs2.getBoolean(KEY_INCLUDE_AUDIOS_IN_BACKUP, false)
        }
        return false
    }

    /**
     * Writes the same value to both files, so the lookup order in isIncludeAudiosInBackup cannot
     * matter.
     */
    fun setIncludeAudiosInBackup(context: Context, include: Boolean) {
        context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE).edit().putBoolean(KEY_INCLUDE_AUDIOS_IN_BACKUP, include).apply()
        context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE).edit().putBoolean(KEY_INCLUDE_AUDIOS_IN_BACKUP, include).apply()
    }

    /**
     * Exports the whole database (and imported audio files, if enabled) to the provided OutputStream in a ZIP archive.
     */
    suspend fun exportBackupToOutputStream(context: Context, outputStream: OutputStream): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val jsonData = BackupManager.exportDatabaseToJson(context)
            // An empty list when the user has opted out, so the loop below adds no entries.
            val includedAudios = if (isIncludeAudiosInBackup(context)) AudioSoundscapeManager.listImportedAudios(context) else emptyList()

            // Wraps the stream only if it is not already buffered; closing the ZIP in use also
            // closes the caller's stream.
            ZipOutputStream(if (outputStream is BufferedOutputStream) outputStream else BufferedOutputStream(outputStream, 8192)).use { zos ->
                val backupEntry = ZipEntry("backup.json")
                zos.putNextEntry(backupEntry)
                zos.write(jsonData.toByteArray(Charsets.UTF_8))
                zos.closeEntry()

                // One 64 KiB buffer is reused for every audio file.
                val buffer = ByteArray(65536)
                for (audioFile in includedAudios) {
                    // Missing, non-regular and zero-length files are skipped and get no entry.
                    if (!audioFile.exists() || !audioFile.isFile) continue
                    val sizeBytes = audioFile.length()
                    if (sizeBytes <= 0L) continue
                    // A failure on one audio file is logged, and the loop moves on to the next
                    // file, so the JSON and the other audios still go into the archive.
                    try {
                        // Two audio files with the same name would give a duplicate entry, which
                        // ZipOutputStream rejects; that file then goes to the catch below.
                        val entry = ZipEntry("audios/${audioFile.name}")
                        zos.putNextEntry(entry)
                        BufferedInputStream(FileInputStream(audioFile), 65536).use { reader ->
                            var bytesRead: Int
                            while (reader.read(buffer).also { bytesRead = it } != -1) {
                                zos.write(buffer, 0, bytesRead)
                            }
                        }
                        zos.closeEntry()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            true
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; every other error becomes
            // false.
            if (e is CancellationException) throw e
            e.printStackTrace()
            false
        }
    }

    /**
     * Parses and imports the restore files from ZIP/JSON input stream.
     */
    suspend fun restoreDatabaseFromInputStream(context: Context, inputStream: InputStream): Boolean = withContext(Dispatchers.IO) {
        // Keeps only the success flag and drops the message string.
        com.example.data.restoreDatabaseFromInputStreamDetailed(context, inputStream).first
    }

    suspend fun restoreDatabaseFromInputStreamDetailed(context: Context, inputStream: InputStream): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        com.example.data.restoreDatabaseFromInputStreamDetailed(context, inputStream)
    }

    /**
     * Generates a ZIP file at internal app cache space with the whole backup.
     */
    suspend fun createBackupZipFile(context: Context): File = withContext(Dispatchers.IO) {
        // The backups folder under the cache directory is created on first use.
        val cacheDir = File(context.cacheDir, "backups").apply { if (!exists()) mkdirs() }
        // The name has minute precision, so a second backup in the same minute overwrites the
        // first file.
        val dateStr = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(Date())
        val file = File(cacheDir, "backup_frequent_habits_$dateStr.zip")
        
        val written = file.outputStream().use { fos ->
            exportBackupToOutputStream(context, fos)
        }
        // A failed export leaves no partial file, and the caller gets an IOException instead of
        // false.
        if (!written) {
            file.delete()
            throw IOException("Backup archive could not be written")
        }
        return@withContext file
    }

    /**
     * Writes the backup to the given target URI and records the backup time on success.
     */
    suspend fun exportBackupToUri(context: Context, targetUri: Uri): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            // A null stream from the content resolver counts as a failed backup.
            val finished = context.contentResolver.openOutputStream(targetUri)?.use { stream ->
                exportBackupToOutputStream(context, stream)
            } ?: false

            if (finished) {
                // The time is formatted in the device locale and stored only after the whole
                // archive was written.
                val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
                context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
                    .edit()
                    .putString("last_backup_time", timeStr)
                    .apply()
            }
            finished
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    suspend fun performBackup(context: Context, treeUriStr: String): Boolean {
        return runPerformBackup(treeUriStr, context)
    }
}
