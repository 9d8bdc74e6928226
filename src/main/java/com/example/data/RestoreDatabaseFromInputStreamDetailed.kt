/*
 * Restores a backup from any input stream by spooling it to a cache temp file and sniffing its
 * header to reject empty files and SQLite databases. A plain file is read whole as JSON; a ZIP is
 * walked entry by entry, keeping one JSON entry in memory and streaming audios/ entries into a
 * staging directory. The JSON goes to BackupManager.restoreDatabaseFromJsonDetailed, and staged
 * audios move into filesDir/audios only when that reports success. Every outcome is a (success,
 * message) pair localized through BackupRestoreValidator, and the finally block removes the temp
 * file and staging directory on every path.
 */
package com.example.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.zip.ZipInputStream

/**
 * Copies [inputStream] to a temporary file, extracts the backup JSON from it
 * (plain JSON or a ZIP archive with optional audio files) and restores it.
 * Input that is not a backup is rejected with a localized message.
 */
internal suspend fun restoreDatabaseFromInputStreamDetailed(
    context: Context,
    inputStream: InputStream
): Pair<Boolean, String> = withContext(Dispatchers.IO) {
    // The language is taken from "habit_app_prefs" first, then from "habits_settings" with "en" as
    // default; the last elvis covers a null that getString can still return.
    val lang = context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)
        .getString("language", null)
        ?: context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
            .getString("language", "en")
        ?: "en"
    // These are declared outside the try so the finally block can delete whatever was created
    // before a failure or early return.
    var tempFile: File? = null
    var tempAudioDir: File? = null
    try {
        // 1. Copy the stream to a temporary file and validate its content.
        tempFile = File.createTempFile("restore_upload_", ".tmp", context.cacheDir)
        // Spooling to disk lets the header be read twice and the ZIP be reopened without holding
        // the whole upload in memory; use closes the stream before length() is read.
        BufferedOutputStream(FileOutputStream(tempFile), 65536).use { outputStream ->
            inputStream.copyTo(outputStream, 65536)
        }

        val fileLength = tempFile.length()
        // An empty upload is rejected here, so readHead is never called with a size of zero.
        if (fileLength <= 0) {
            return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, "EMPTY_FILE"))
        }

        // Read only the header bytes we will inspect.
        val magic = readHead(tempFile, minOf(fileLength, 32L).toInt())

        // SQLite → binary database.
        if (BackupRestoreValidator.isSqliteDatabase(magic)) {
            return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, "SQLITE_DB"))
        }

        // ZIP → extract inside temp files (memory safe). Hold only the small
        // backup.json string; audios stream straight to disk.
        val isZip = BackupRestoreValidator.isZipArchive(magic)
        // This flag marks a ZIP holding Habits.csv or Checkmarks.csv and only decides whether a
        // missing JSON reports LOOP_ZIP_IMPORT or NOT_A_BACKUP.
        var isLoopZip = false
        var jsonContent: String? = null
        val extractedAudios = ArrayList<File>()

        if (!isZip) {
            // Plain file: must look like JSON and stay within the 32 MiB limit.
            val head = readHead(tempFile, minOf(fileLength, 512L).toInt())
            val text = String(head, Charsets.UTF_8).trimStart('\uFEFF', ' ', '\n', '\r', '\t')
            if (!text.startsWith("{") && !text.startsWith("[")) {
                return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, "NOT_A_BACKUP"))
            }
            // 33,554,432 is 32 × 1024 × 1024; the shape check runs first, so a large non-JSON file
            // reports NOT_A_BACKUP.
            if (fileLength > 33_554_432L) {
                return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, "JSON_TOO_LARGE"))
            }
            // Kotlin's trim does not treat U+FEFF as whitespace, so a BOM at the very start is
            // removed afterwards.
            jsonContent = tempFile.readText(Charsets.UTF_8).trim().removePrefix("\uFEFF")
            // Deleting now frees cache space early; the finally block repeats the delete
            // harmlessly.
            try { tempFile.delete() } catch (_: Throwable) {}
        } else {
            // The nanoTime suffix gives each call its own staging directory.
            tempAudioDir = File(context.cacheDir, "restore_audios_stage_${System.nanoTime()}")
            tempAudioDir.mkdirs()
            val buffer = ByteArray(65536)
            try {
                ZipInputStream(
                    java.io.BufferedInputStream(FileInputStream(tempFile), 65536)
                ).use { zipInput ->
                    var entry = zipInput.nextEntry
                    while (entry != null) {
                        val fileName = entry.name
                        val baseName = File(fileName).name
                        val isDir = entry.isDirectory

                        if (!isDir &&
                            (baseName.equals("Habits.csv", ignoreCase = true) ||
                                baseName.equals("Checkmarks.csv", ignoreCase = true))
                        ) {
                            isLoopZip = true
                        }

                        // backup.json must match the full entry name, so it only counts at the
                        // archive root. Any other .json is read only while nothing is held yet,
                        // and a later backup.json overwrites it: "data/x.json" then "backup.json"
                        // keeps backup.json.
                        val isBackupJson = !entry.isDirectory && fileName.equals("backup.json", ignoreCase = true)
                        val isFallbackJson = !entry.isDirectory && fileName.endsWith(".json", ignoreCase = true)

                        if (isBackupJson || (isFallbackJson && jsonContent == null)) {
                            val entryBuffer = ByteArrayOutputStream()
                            var bytesRead = 0L
                            var len: Int
                            // Decompressed bytes are counted instead of trusting the entry's
                            // declared size, and reading stops before writing past 32 MiB.
                            while (zipInput.read(buffer).also { len = it } > 0) {
                                bytesRead += len
                                if (bytesRead > 33_554_432L) {
                                    // Returning from inside use closes the ZIP stream, and the
                                    // finally block then cleans up.
                                    return@withContext Pair(
                                        false,
                                        BackupRestoreValidator.localizedError(lang, "JSON_TOO_LARGE")
                                    )
                                }
                                entryBuffer.write(buffer, 0, len)
                            }
                            // Unlike the plain-file path, no trim or BOM removal is applied to
                            // this text.
                            jsonContent = entryBuffer.toString("UTF-8")
                        } else if (!entry.isDirectory && fileName.startsWith("audios/")) {
                            // File(name).name already drops directory parts; replacing slashes and
                            // backslashes turns "audios/a\b.mp3" into "a_b.mp3", keeping every
                            // target inside the staging directory.
                            val safeBase = baseName.replace(Regex("[/\\\\]"), "_")
                            if (safeBase.isNotEmpty() && safeBase != "." && safeBase != "..") {
                                val targetFile = File(tempAudioDir, safeBase)
                                BufferedOutputStream(FileOutputStream(targetFile), 65536).use { fos ->
                                    var count: Int
                                    while (zipInput.read(buffer).also { count = it } > 0) {
                                        fos.write(buffer, 0, count)
                                    }
                                }
                                // Empty audio entries are discarded rather than installed.
                                if (targetFile.length() > 0) {
                                    extractedAudios.add(targetFile)
                                } else {
                                    targetFile.delete()
                                }
                            }
                        }
                        // closeEntry skips any unread bytes of the current entry, so nextEntry
                        // starts at the following header.
                        zipInput.closeEntry()
                        entry = zipInput.nextEntry
                    }
                }
            } catch (e: OutOfMemoryError) {
                System.gc()
                return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, "OUT_OF_MEMORY"))
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine cancels instead of reporting corrupted
                // data.
                if (e is CancellationException) throw e
                return@withContext Pair(
                    false,
                    BackupRestoreValidator.localizedError(
                        lang, "CORRUPTED_DATA", e.localizedMessage ?: "ZIP"
                    )
                )
            }
            try { tempFile.delete() } catch (_: Throwable) {}
        }

        // The plain path always sets jsonContent, so null here only means a ZIP without any JSON
        // entry.
        if (jsonContent == null) {
            val errorKey = if (isLoopZip) "LOOP_ZIP_IMPORT" else "NOT_A_BACKUP"
            return@withContext Pair(false, BackupRestoreValidator.localizedError(lang, errorKey))
        }

        // 3. Actual restore.
        val restoreResult = BackupManager.restoreDatabaseFromJsonDetailed(context, jsonContent!!)
        val success = restoreResult.first
        val message = restoreResult.second

        // 4. Restore audio files if JSON was restored successfully.
        if (success && extractedAudios.isNotEmpty()) {
            // Audio files are installed only after a successful restore, so a failed restore
            // leaves existing audios untouched.
            val targetFilesDir = File(context.filesDir, "audios")
            if (!targetFilesDir.exists()) targetFilesDir.mkdirs()
            for (later in extractedAudios) {
                try {
                    val targetFile = File(targetFilesDir, later.name)
                    // The old file is removed first because File.renameTo onto an existing target
                    // is platform-dependent.
                    if (targetFile.exists()) targetFile.delete()
                    // When rename returns false the bytes are copied instead; the staged source is
                    // then removed by the finally block's recursive delete.
                    if (!later.renameTo(targetFile)) {
                        BufferedInputStream(FileInputStream(later), 65536).use { input ->
                            BufferedOutputStream(FileOutputStream(targetFile), 65536).use { out ->
                                input.copyTo(out, 65536)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure on one file is logged and the loop continues; the returned result
                    // stays unchanged.
                    e.printStackTrace()
                }
            }
        }

        Pair(success, message)
    } catch (e: OutOfMemoryError) {
        System.gc()
        Pair(false, BackupRestoreValidator.localizedError(lang, "OUT_OF_MEMORY"))
    } catch (e: CancellationException) {
        // This must come before the Throwable catch, or cancellation would be reported as
        // CORRUPTED_DATA.
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
        Pair(
            false,
            BackupRestoreValidator.localizedError(
                lang, "CORRUPTED_DATA", e.localizedMessage ?: ""
            )
        )
    } finally {
        // This runs after every return, including the early ones inside the try.
        try { tempFile?.delete() } catch (_: Throwable) {}
        try { tempAudioDir?.deleteRecursively() } catch (_: Throwable) {}
    }
}

/** Reads up to [size] bytes from the start of [file] (header sniffing only). */
private fun readHead(file: File, size: Int): ByteArray {
    // The array always has exactly size bytes; if the file is shorter, the tail stays zero.
    val out = ByteArray(size)
    FileInputStream(file).use { fis ->
        var total = 0
        while (total < size) {
            // A single read may return fewer bytes than asked, so the loop continues until size is
            // reached or the stream ends.
            val read = fis.read(out, total, size - total)
            if (read <= 0) break
            total += read
        }
    }
    return out
}
