/*
 * Synchronizes the app's data with a single ZIP file in a WebDAV folder and reports the outcome as
 * a SyncResult. The sync method gates on configuration and network state, then, under a mutex,
 * downloads the remote ZIP, merges its JSON into the local database or exports local data, builds
 * a new ZIP and uploads it. Every outcome writes status text, an error log and a pending flag
 * through WebDavSyncPreferences. The isSyncing state and the remoteSyncEvents stream let UI code
 * observe progress and reload after a successful upload. The network checks are also public so
 * callers can test readiness before scheduling work.
 */
package com.example.data.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.example.HabitWidgetProvider
import com.example.data.BackupManager
import com.example.workers.WebDavOneShotSyncWorker
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object WebDavSyncManager {
    /**
     * Serializes whole sync runs in this process, so a second caller waits for the first to finish
     * instead of running alongside it or being skipped.
     */
    private val syncMutex = Mutex()
    /**
     * Set only while the mutex is held, so callers still waiting for the lock do not show as
     * syncing.
     */
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    /**
     * Emitted after each successful sync.
     * Consumers should reload local UI data.
     */
    private val _remoteSyncEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /**
     * With no replay, an event emitted while nothing is collecting is lost. The one-slot buffer
     * lets the non-suspending tryEmit in sync succeed while a collector is still busy with the
     * previous event.
     */
    val remoteSyncEvents: SharedFlow<Unit> = _remoteSyncEvents.asSharedFlow()

    /**
     * Ethernet counts as Wi-Fi here, so a wired connection also satisfies the Wi-Fi-only setting.
     * Any missing service, network or capabilities object yields false.
     */
    private fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Checks only that the active network declares internet capability, so a network without real
     * connectivity still passes and the failure shows up later as an HTTP or exception result.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Mirrors the gate at the start of sync. With internet available, force true returns true even
     * when Wi-Fi-only is on over mobile data. With force false, that same case returns false.
     */
    fun hasRequiredNetworkForSync(context: Context, force: Boolean = false): Boolean {
        if (!isNetworkAvailable(context)) return false
        if (force) return true
        return !WebDavSyncPreferences.isWifiOnly(context) || isWifiConnected(context)
    }

    /**
     * Runs on the IO dispatcher. The configuration and network checks happen before taking the
     * mutex. The two offline cases mark the sync as pending, but the not-configured case does not.
     */
    suspend fun sync(context: Context, force: Boolean = false): SyncResult = withContext(Dispatchers.IO) {
        if (!WebDavSyncPreferences.isConfigured(context)) {
            return@withContext SyncResult.NotConfigured("WebDAV ist noch nicht eingerichtet.")
        }
        if (!isNetworkAvailable(context)) {
            WebDavSyncPreferences.setSyncPending(context, true)
            return@withContext SyncResult.Offline("Keine Internetverbindung vorhanden.")
        }
        if (WebDavSyncPreferences.isWifiOnly(context) && !isWifiConnected(context) && !force) {
            WebDavSyncPreferences.setSyncPending(context, true)
            return@withContext SyncResult.Offline("Synchronisation pausiert: Nur-WLAN ist aktiv.")
        }

        // Everything from here to the upload runs under the lock, including the fixed-name temp
        // files, which would collide if two runs overlapped.
        syncMutex.withLock {
            _isSyncing.value = true
            
            // 1. Kapture den aktuellen lokalen Änderungs-Zeitstempel vor dem Sync.
            // Veränderungen, die WÄHREND DES SYNCS gemacht werden, ändern diesen Wert und lösen einen Folge-Sync aus!
            val currentRevision = WebDavSyncPreferences.getLocalChangeRevision(context)
            
            try {
                // All settings are read inside the lock, so a run uses the values saved when it
                // actually starts, not when it was requested.
                val serverUrl = WebDavSyncPreferences.getServerUrl(context).trim()
                val username = WebDavSyncPreferences.getUsername(context)
                val password = WebDavSyncPreferences.getPassword(context)
                val folder = WebDavSyncPreferences.getSyncFolder(context)

                // The trailing slash makes the folder concatenation below well formed. For a
                // sanitized base B without a slash and folder "/Habits/", the ZIP URL becomes
                // "B/Habits/habits_sync.zip". A folder of "" or "/" trims to empty and gives
                // "B/habits_sync.zip".
                var safeBaseUrl = WebDavClient.sanitizeUrl(serverUrl)
                if (!safeBaseUrl.endsWith("/")) {
                    safeBaseUrl += "/"
                }

                val cleanFolderPath = folder.trim('/')
                val targetFolderPath = if (cleanFolderPath.isNotEmpty()) {
                    safeBaseUrl + cleanFolderPath + "/"
                } else {
                    safeBaseUrl
                }

                val remoteZipUrl = "${targetFolderPath}habits_sync.zip"

                val tempDir = context.cacheDir
                val remoteZipFile = File(tempDir, "remote_habits_sync.zip")
                val localZipFile = File(tempDir, "local_habits_sync.zip")

                try {
                    // 1. Sichere Existenz des Zielverzeichnisses auf dem WebDAV-Server
                    val ensureResult = ensureCollectionExistsBody(targetFolderPath, username, password)
                    // Only an AuthError from the folder check stops the run. Any other result
                    // continues to the download, where a real server problem surfaces again
                    // through the status code. The log records 401 regardless of the actual
                    // response.
                    if (ensureResult is SyncResult.AuthError) {
                        val errorLog = buildDetailedErrorLog(context, "AuthError", ensureResult.message, 401)
                        WebDavSyncPreferences.setLastSyncStatus(context, ensureResult.message)
                        WebDavSyncPreferences.setLastSyncErrorLog(context, errorLog)
                        return@withContext SyncResult.AuthError(ensureResult.message, errorLog)
                    }

                    // 2. Lade existierende Fernbackup/JSON vom Server herunter
                    val downloadRes = downloadToFileBody(remoteZipUrl, username, password, remoteZipFile)
                    val remoteStatusCode = downloadRes.code

                    // Other codes outside 2xx, apart from 404, are rejected after this auth check.
                    // A 2xx download then goes on to the file existence and size check.
                    if (remoteStatusCode == 401 || remoteStatusCode == 403) {
                        // Download auth failures return without touching the pending flag, so it
                        // keeps whatever value it had before this run.
                        val msg = downloadRes.error ?: "Authentifizierungsfehler ($remoteStatusCode). Zugangsdaten / App-Passwort prüfen."
                        val errorLog = buildDetailedErrorLog(context, "AuthError", msg, remoteStatusCode)
                        WebDavSyncPreferences.setLastSyncStatus(context, msg)
                        WebDavSyncPreferences.setLastSyncErrorLog(context, errorLog)
                        return@withContext SyncResult.AuthError(msg, errorLog)
                    }

                    // A 404 counts as "no remote file yet" rather than an error. Any other non-2xx
                    // code, such as 500, stops the run before anything is uploaded and leaves the
                    // sync pending.
                    if (remoteStatusCode != 404 && remoteStatusCode !in 200..299) {
                        val msg = downloadRes.error ?: "Download fehlgeschlagen (HTTP $remoteStatusCode)"
                        val errorLog = buildDetailedErrorLog(context, "ServerError", msg, remoteStatusCode)
                        WebDavSyncPreferences.setLastSyncStatus(context, msg)
                        WebDavSyncPreferences.setLastSyncErrorLog(context, errorLog)
                        WebDavSyncPreferences.setSyncPending(context, true)
                        return@withContext SyncResult.ServerError(remoteStatusCode, msg, errorLog)
                    }

                    var finalJson: String? = null

                    // A 2xx response that left no file or an empty one is handled like a 404. The
                    // local export then replaces whatever is stored remotely.
                    if (remoteStatusCode == 404 || !remoteZipFile.exists() || remoteZipFile.length() == 0L) {
                        // Upload scenario 1: Remote file missing or empty. Upload local export.
                        finalJson = BackupManager.exportDatabaseToJson(context)
                    } else {
                        // Download scenario 2: Remote File exists. Extract it to compare data changes.
                        val extractResult = WebDavSyncZipHelper.extractSyncZipFile(context, remoteZipFile)
                        val remoteJson: String? = extractResult.jsonString
                        // A ZIP whose JSON is missing or blank skips the merge and falls through
                        // to the local export below.
                        if (!remoteJson.isNullOrBlank()) {
                            // 3. Führe Merge-Engine aus (Datenzusammenführung)
                            val merged = mergeRemoteJsonWithLocalDbBody(context, remoteJson)
                            
                            // The merge result may carry a null JSON, which also triggers the
                            // local-export fallback.
                            finalJson = merged.mergedJson
                        }

                        // Ohne verwertbare Remote-Daten wird der aktuelle lokale Stand hochgeladen.
                        if (finalJson == null) {
                            finalJson = BackupManager.exportDatabaseToJson(context)
                        }
                    }

                    // Create combined JSON + Audio ZIP
                    val includeAudio = WebDavSyncPreferences.isSyncAudioFiles(context)
                    // The audio setting is read now, so a change made during the sync takes effect
                    // in this upload.
                    // A failed ZIP is not uploaded; the catch below records the error and keeps
                    // the sync pending.
                    if (!WebDavSyncZipHelper.createSyncZipFile(context, finalJson, localZipFile, includeAudio)) {
                        // This IOException ends up in the outer catch, so a ZIP failure is
                        // reported as a NetworkError.
                        throw IOException("Sync-ZIP konnte nicht erstellt werden")
                    }
                    
                    // 4. Lade aktualisierte Datei zurück auf den WebDAV-Server
                    val uploadRes = uploadFile(remoteZipUrl, username, password, localZipFile, "application/zip")

                    // Upload success is the only path that records a sync timestamp, clears the
                    // error log and can clear the pending flag.
                    if (uploadRes.success) {
                        val now = System.currentTimeMillis()
                        val successMsg = if (includeAudio) "Erfolgreich synchronisiert (inkl. Audio)" else "Erfolgreich synchronisiert (Daten & Notizen)"
                        WebDavSyncPreferences.setLastSyncTimestamp(context, now)
                        WebDavSyncPreferences.setLastSyncStatus(context, successMsg)
                        WebDavSyncPreferences.setLastSyncErrorLog(context, "")
                        
                        // 5. Nach erfolgreichem Upload: Prüfe, ob der lokale Stand seit Sync-Beginn verändert wurde.
                        // Bei einer Änderung wird ein Folge-Sync eingeplant, sonst wird Pending auf false gesetzt.
                        val newRevision = WebDavSyncPreferences.getLocalChangeRevision(context)
                        // Catches edits made while the upload was running. For example, if the
                        // revision was 5 at start and an edit during the upload raised it to 6,
                        // the flag stays pending and a one-shot worker is enqueued with argument
                        // 1L. An unchanged revision means the uploaded state matches local data.
                        if (newRevision != currentRevision) {
                            WebDavSyncPreferences.setSyncPending(context, true)
                            WebDavOneShotSyncWorker.enqueueForPendingChange(context, 1L)
                        } else {
                            WebDavSyncPreferences.setSyncPending(context, false)
                        }
                        
                        // Update visible Android Widgets so they reflect the merged local state changes.
                        try {
                            // Widget errors are swallowed so that a refresh failure cannot turn an
                            // already completed upload into a failed sync.
                            HabitWidgetProvider.triggerUpdate(context, true)
                        } catch (_: Exception) {}

                        // Notify any screens that might be open to reload remote changes immediately.
                        _remoteSyncEvents.tryEmit(Unit)
                        
                        // Returning here still runs both finally blocks, which delete the temp
                        // files and reset isSyncing.
                        return@withContext SyncResult.Success("Synchronisation erfolgreich abgeschlossen!", now)
                    } else {
                        val errorMessage = uploadRes.error ?: "Upload fehlgeschlagen (HTTP ${uploadRes.code})"
                        // Upload 401 and 403 map to AuthError like download failures, but unlike
                        // them they also set the sync pending.
                        val errorCategory = if (uploadRes.code == 401 || uploadRes.code == 403) "AuthError" else "ServerError"
                        val errorLog = buildDetailedErrorLog(context, errorCategory, errorMessage, uploadRes.code)
                        WebDavSyncPreferences.setLastSyncStatus(context, errorMessage)
                        WebDavSyncPreferences.setLastSyncErrorLog(context, errorLog)
                        WebDavSyncPreferences.setSyncPending(context, true)
                        
                        return@withContext if (errorCategory == "AuthError") {
                            SyncResult.AuthError(errorMessage, errorLog)
                        } else {
                            SyncResult.ServerError(uploadRes.code, errorMessage, errorLog)
                        }
                    }
                } finally {
                    // Tempfiles bereinigen
                    try { remoteZipFile.delete() } catch (_: Exception) {}
                    // Deletion runs on every exit from the inner block, including early returns
                    // and exceptions, so cached ZIPs never outlive a run.
                    try { localZipFile.delete() } catch (_: Exception) {}
                }

            } catch (e: Throwable) {
                // Any throwable from the URL setup, download, extraction, merge, ZIP creation or
                // upload lands here. It is reported as a NetworkError with the exception's class
                // name and message, and the sync stays pending.
                e.printStackTrace()
                val errorText = "Sync-Fehler (${e.javaClass.simpleName}): ${e.localizedMessage ?: "Unbekannter Fehler"}"
                val errorLog = buildDetailedErrorLog(context, "NetworkError", errorText, exception = e)
                WebDavSyncPreferences.setLastSyncStatus(context, errorText)
                WebDavSyncPreferences.setLastSyncErrorLog(context, errorLog)
                WebDavSyncPreferences.setSyncPending(context, true)
                return@withContext SyncResult.NetworkError(errorText, errorLog)
            } finally {
                // Runs after the result is chosen on every path, so the UI flag cannot stay stuck
                // at true after a failure.
                _isSyncing.value = false
            }
        }
    }

    /**
     * Generiert ein detailliertes, benutzerfreundliches Fehlerprotokoll für die Diagnose.
     */
    private fun buildDetailedErrorLog(
        context: Context,
        errorType: String,
        message: String,
        httpCode: Int? = null,
        exception: Throwable? = null
    ): String {
        // Locale.US keeps the digits ASCII. The time uses the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val timeStr = sdf.format(Date())
        // The log repeats the stored URL, folder and user name so the user can spot a wrong
        // setting. The password is not included.
        val serverUrl = WebDavSyncPreferences.getServerUrl(context).trim()
        val user = WebDavSyncPreferences.getUsername(context)
        val folder = WebDavSyncPreferences.getSyncFolder(context)

        val builder = StringBuilder()
        builder.append("=== WebDAV Sync-Fehlerprotokoll ===\n")
        builder.append("Zeitpunkt: $timeStr\n")
        builder.append("Fehlertyp: $errorType\n")
        if (httpCode != null) {
            builder.append("HTTP Statuscode: $httpCode\n")
        }
        builder.append("Ziel-URL: $serverUrl\n")
        builder.append("Sync-Ordner: $folder\n")
        builder.append("Benutzer: $user\n")
        builder.append("Fehlermeldung: $message\n")

        exception?.let {
            builder.append("Ausnahme: ${it.javaClass.simpleName}: ${it.message}\n")
            // Keeps at most the first six frames. Joined with the "at" prefix added on the next
            // line, each frame gets its own indented "at" line. An exception with an empty stack
            // trace omits the whole Stacktrace section.
            val trace = it.stackTrace.take(6).joinToString("\n  at ")
            if (trace.isNotBlank()) {
                builder.append("Stacktrace:\n  at $trace\n")
            }
        }
        builder.append("===================================")
        return builder.toString()
    }
}
