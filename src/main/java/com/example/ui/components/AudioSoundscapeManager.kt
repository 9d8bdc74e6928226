package com.example.ui.components

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * The soundscapes the user imported for the focus timer. They live in filesDir/audios, where the
 * backup and the WebDAV sync pick them up and put them back.
 */
object AudioSoundscapeManager {
    val AUDIO_MIME_TYPES = arrayOf("audio/*")

    private const val PREFS_NAME = "habit_app_prefs"
    private const val KEY_LAST_SELECTED = "last_selected_audio"

    private fun audiosDir(context: Context): File = File(context.filesDir, "audios").apply { mkdirs() }

    /** Characters no file name may hold become "_"; a blank name gives "". */
    private fun safeName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "_").trim()

    /** [name] in [dir], or "name (2).ext", "name (3).ext"... when it is taken. */
    private fun freeFile(dir: File, name: String): File {
        var file = File(dir, name)
        var n = 2
        while (file.exists()) {
            val ext = name.substringAfterLast('.', "")
            file = File(dir, name.substringBeforeLast('.') + " (${n++})" + if (ext.isEmpty()) "" else ".$ext")
        }
        return file
    }

    /** The imported audio files, sorted by name. */
    fun listImportedAudios(context: Context): List<File> =
        audiosDir(context).listFiles()?.filter { it.isFile && it.length() > 0 }?.sortedBy { it.name.lowercase() }
            ?: emptyList()

    /** Copies the picked document into the audio folder under its own name; null on failure. */
    fun importAudioFromUri(context: Context, uri: Uri): File? {
        return try {
            val displayName = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
                ?: uri.lastPathSegment
            val target = freeFile(audiosDir(context), safeName(displayName ?: "").ifEmpty { "audio" })
            val copied = context.contentResolver.openInputStream(uri)?.use { input ->
                try {
                    target.outputStream().use { input.copyTo(it) }
                } catch (e: Exception) {
                    target.delete()
                    throw e
                }
            }
            if (copied != null && target.length() > 0) target else {
                target.delete()
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Gives [file] the name [newName], keeping its extension; null when the name is blank or taken. */
    fun renameAudioFile(context: Context, file: File, newName: String): File? {
        val base = safeName(newName)
        if (base.isEmpty()) return null
        val target = File(file.parentFile, if (file.extension.isEmpty()) base else "$base.${file.extension}")
        if (target.absolutePath == file.absolutePath) return file
        if (target.exists() || !file.renameTo(target)) return null
        if (getLastSelectedAudio(context) == file.name) setLastSelectedAudio(context, target.name)
        return target
    }

    /** Saves a copy of [file] in the public Downloads folder. */
    fun downloadAudioFile(context: Context, file: File): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
                    )
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return false
                val ok = try {
                    context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!ok) context.contentResolver.delete(uri, null, null)
                ok
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
                file.copyTo(freeFile(dir, file.name))
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** The file name of the soundscape last used with the focus timer, or "". */
    fun getLastSelectedAudio(context: Context): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_SELECTED, "") ?: ""

    fun setLastSelectedAudio(context: Context, name: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LAST_SELECTED, name).apply()
    }
}
