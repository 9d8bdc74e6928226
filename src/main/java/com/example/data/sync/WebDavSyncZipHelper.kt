package com.example.data.sync

import android.content.Context
import com.example.ui.components.AudioSoundscapeManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WebDavSyncZipHelper {

    // Resultado de extracción
    data class ExtractedSyncData(
        val jsonString: String?,
        val audiosExtractedCount: Int
    )

    // Crea un archivo ZIP en disco con backup.json e incluye los audios importados si se solicita. Usa un buffer de 64 KB y streaming.
    suspend fun createSyncZipFile(context: Context, jsonContent: String, targetZipFile: File, includeAudios: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        var zipOut: ZipOutputStream? = null
        var success = false
        try {
            zipOut = ZipOutputStream(FileOutputStream(targetZipFile))

            // 1. Agregar backup.json
            val jsonEntry = ZipEntry("backup.json")
            zipOut.putNextEntry(jsonEntry)
            zipOut.write(jsonContent.toByteArray(Charsets.UTF_8))
            zipOut.closeEntry()

            // 2. Agregar carpeta /audios/ si está activado
            if (includeAudios) {
                // If listing fails, it is treated as having no audios, and the ZIP still holds
                // backup.json.
                val audios = try { AudioSoundscapeManager.listImportedAudios(context) } catch (e: Exception) { emptyList<File>() }
                val buffer = ByteArray(64 * 1024)
                for (audioFile in audios) {
                    // Empty files are left out, matching extraction, which treats a zero-length
                    // file as missing and overwrites it.
                    if (!audioFile.exists() || !audioFile.isFile || audioFile.length() <= 0L) continue
                    var entryOpen = false
                    try {
                        val entryName = "audios/${audioFile.name}"
                        val audioEntry = ZipEntry(entryName)
                        zipOut.putNextEntry(audioEntry)
                        entryOpen = true
                        FileInputStream(audioFile).use { fis ->
                            var read: Int
                            while (fis.read(buffer).also { read = it } != -1) {
                                zipOut.write(buffer, 0, read)
                            }
                        }
                        zipOut.closeEntry()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A partly written entry cannot be removed, so the whole ZIP is treated as failed.
                        if (entryOpen) throw e
                    }
                }
            }
            success = true
        } catch (e: Throwable) {
            e.printStackTrace()
            success = false
        } finally {
            // finish() writes the ZIP central directory. Each step is guarded on its own, so
            // close() is still attempted if an earlier step throws.
            try {
                zipOut?.let {
                    try { it.finish() } catch (_: Exception) {}
                    try { it.flush() } catch (_: Exception) {}
                    try { it.close() } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        }
        success
    }

    // Crea un ZIP en memoria (ByteArray) a través de un archivo temporal.
    suspend fun createSyncZip(context: Context, jsonContent: String): ByteArray = withContext(Dispatchers.IO) {
        val tmpFile = File(context.cacheDir, "temp_sync_export.zip")
        return@withContext try {
            val created = createSyncZipFile(context, jsonContent, tmpFile)
            // Audios are never included here. An empty array is returned when no complete file
            // was produced.
            if (created && tmpFile.exists()) tmpFile.readBytes() else ByteArray(0)
        } finally {
            try { tmpFile.delete() } catch (_: Exception) {}
        }
    }

    // Lee el ZIP desde disco por streaming: obtiene el JSON y extrae los audios que falten en filesDir/audios.
    suspend fun extractSyncZipFile(context: Context, zipFile: File): ExtractedSyncData = withContext(Dispatchers.IO) {
        var jsonString: String? = null
        var audiosCount = 0

        val audiosDir = File(context.filesDir, "audios")
        // The folder must exist before canonical paths are compared and files are written into it.
        if (!audiosDir.exists()) audiosDir.mkdirs()

        val buffer = ByteArray(64 * 1024)

        var openedZis: ZipInputStream? = null
        try {
            val zis = ZipInputStream(FileInputStream(zipFile))
            openedZis = zis
            var entry = zis.nextEntry

            while (entry != null) {
                val name = entry.name
                if (!entry.isDirectory) {
                    when {
                        // Procesar el JSON de respaldo
                        name.endsWith(".json") || name.equals("backup.json", ignoreCase = true) -> {
                            val jsonBaos = ByteArrayOutputStream()
                            var read: Int
                            while (zis.read(buffer).also { read = it } != -1) {
                                jsonBaos.write(buffer, 0, read)
                            }
                            // Decoded as UTF-8 to match how backup.json is written.
                            jsonString = jsonBaos.toString(Charsets.UTF_8.name())
                        }
                        // Procesar archivos de audio
                        name.startsWith("audios/") -> {
                            val audioFileName = name.removePrefix("audios/").trim()
                            if (audioFileName.isNotEmpty()) {
                                // Appending the separator keeps a sibling folder whose name merely
                                // begins with "audios" from passing the check below.
                                val audioDestFile = File(audiosDir, audioFileName)
                                // Se ignoran entradas cuya ruta sale de la carpeta de audios
                                val insideAudiosDir = audioDestFile.canonicalPath.startsWith(audiosDir.canonicalPath + File.separator)
                                // Solo se extrae si no existe o está vacío
                                if (insideAudiosDir && (!audioDestFile.exists() || audioDestFile.length() == 0L)) {
                                    var read: Int
                                    FileOutputStream(audioDestFile).use { fos ->
                                        while (zis.read(buffer).also { read = it } != -1) {
                                            fos.write(buffer, 0, read)
                                        }
                                        fos.flush()
                                    }
                                    audiosCount++
                                }
                            }
                        }
                    }
                }
                // Entries that were skipped or not read are drained here, so the next nextEntry
                // starts at the right position.
                zis.closeEntry()
                entry = zis.nextEntry
            }
            zis.close()
        } catch (e: Throwable) {
            e.printStackTrace()
            // Fallback: si el archivo no es un ZIP pero su contenido parece JSON, se usa tal cual
            if (jsonString == null) {
                try {
                    val maybeText = zipFile.readText(Charsets.UTF_8).trim()
                    if (maybeText.startsWith("{") || maybeText.startsWith("[")) {
                        jsonString = maybeText
                    }
                } catch (_: Exception) {}
            }
        } finally {
            try { openedZis?.close() } catch (_: Exception) {}
        }
        ExtractedSyncData(jsonString, audiosCount)
    }

    // Extrae desde ByteArray a través de un archivo temporal.
    suspend fun extractSyncZip(context: Context, zipBytes: ByteArray): ExtractedSyncData = withContext(Dispatchers.IO) {
        val tmpFile = File(context.cacheDir, "temp_sync_import.zip")
        try {
            tmpFile.writeBytes(zipBytes)
            extractSyncZipFile(context, tmpFile)
        } finally {
            try { tmpFile.delete() } catch (_: Exception) {}
        }
    }
}
