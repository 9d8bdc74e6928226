package com.example.data.sync

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method returns a result object instead of throwing. Network failures come back as
 * SyncResult.ServerInactive/Error, or as code 0 with an error text.
 */
object WebDavClient {
    private const val CONNECT_TIMEOUT_MS = 30000
    private const val READ_TIMEOUT_MS = 600000

    /**
     * Standard Basic Authentication header calculator.
     */
    private fun createAuthHeader(user: String, pass: String): String? {
        // With both fields empty no Authorization header is sent. If only one is empty, a header
        // is still built, such as "user:" with an empty password.
        if (user.isEmpty() && pass.isEmpty()) return null
        val credentials = "$user:$pass"
        // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt the
        // header. For example, user "a" and password "b" give "a:b", then "YTpi", then "Basic
        // YTpi".
        val encoded = Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return "Basic $encoded"
    }

    /**
     * Cleans user-input URLs safely: trims blanks, quotes, and malformed double protocols.
     */
    fun sanitizeUrl(rawUrl: String): String {
        var url = rawUrl.trim(' ', '\t', '\n', '\r', '"', '\'')
        val idxHttp = url.indexOf("http://", startIndex = 4, ignoreCase = false).takeIf { it > 0 }
            ?: url.indexOf("https://", startIndex = 4, ignoreCase = false).takeIf { it > 0 }
        if (idxHttp != null) {
            url = url.substring(idxHttp).trim()
        }
        return if (!url.startsWith("http://", ignoreCase = true) &&
            !url.startsWith("https://", ignoreCase = true)
        ) {
            "https://$url"
        } else {
            url
        }
    }

    private fun setRequestMethodSafe(conn: HttpURLConnection, method: String) {
        try {
            // HttpURLConnection accepts only the standard HTTP verbs here. PROPFIND and MKCOL
            // throw ProtocolException and take the fallback path.
            conn.requestMethod = method
        } catch (e: ProtocolException) {
            // setRequestMethod rejects non-standard methods; send override headers as a fallback.
            conn.setRequestProperty("X-HTTP-Method-Override", method)
            conn.setRequestProperty("X-Method-Override", method)
            
            // 1. Try to set method via field reflection
            var cls: Class<*>? = conn.javaClass
            // This walks up the superclasses until it finds a declared "method" field, stopping at
            // Object. Only NoSuchFieldException is caught. Any other reflection error leaves this
            // function and reaches the caller's catch.
            while (cls != null && cls != Any::class.java) {
                try {
                    val field = cls.getDeclaredField("method")
                    field.isAccessible = true
                    field.set(conn, method)
                    break
                } catch (_: NoSuchFieldException) {
                    cls = cls.superclass
                }
            }

            // 2. Try the same on a wrapped delegate connection, if any
            try {
                // Only the connection's own class is searched for "delegate", and the delegate
                // gets the same "method" write. Every failure in this second step is ignored.
                val delegateField = conn.javaClass.getDeclaredField("delegate")
                delegateField.isAccessible = true
                val delegate = delegateField.get(conn)
                if (delegate is HttpURLConnection) {
                    var cls2: Class<*>? = delegate.javaClass
                    while (cls2 != null && cls2 != Any::class.java) {
                        try {
                            val field2 = cls2.getDeclaredField("method")
                            field2.isAccessible = true
                            field2.set(delegate, method)
                            break
                        } catch (_: NoSuchFieldException) {
                            cls2 = cls2.superclass
                        }
                    }
                }
            } catch (_: Exception) {
                // Ignore reflection failure
            }
        }
    }

    /**
     * The request method and all headers must be set here, before any output stream or response
     * code is requested. The connection is opened at that point, and later changes are rejected.
     */
    private fun openConnection(targetUrl: String, user: String, pass: String, method: String, customReadTimeoutMs: Int = READ_TIMEOUT_MS): HttpURLConnection {
        val cleanUrl = sanitizeUrl(targetUrl)
        val url = URL(cleanUrl)
        val conn = if (url.protocol.equals("https", ignoreCase = true)) {
            url.openConnection() as HttpsURLConnection
        } else {
            url.openConnection() as HttpURLConnection
        }

        conn.connectTimeout = CONNECT_TIMEOUT_MS
        // The default read timeout is 10 minutes (600000 ms) to allow large transfers. The
        // in-memory download lowers it to 60 s.
        conn.readTimeout = customReadTimeoutMs
        setRequestMethodSafe(conn, method)
        conn.instanceFollowRedirects = true
        
        val authHeader = createAuthHeader(user, pass)
        if (authHeader != null) {
            conn.setRequestProperty("Authorization", authHeader)
        }
        
        conn.setRequestProperty("User-Agent", "FrequentHabits-Android-WebDAV/1.0")
        conn.setRequestProperty("Accept", "*/*")
        conn.setRequestProperty("Connection", "Keep-Alive")

        return conn
    }

    /**
     * Verify basic connection and existence of the remote resource via PROPFIND.
     */
    suspend fun testConnection(serverUrl: String, user: String, pass: String): SyncResult = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(serverUrl, user, pass, "PROPFIND")
            // Depth 0 limits PROPFIND to the target resource itself, not its children.
            conn.setRequestProperty("Depth", "0")
            conn.setRequestProperty("Content-Type", "application/xml; charset=utf-8")
            conn.doOutput = true
            
            val xmlPayload = """<?xml version="1.0" encoding="utf-8"?><d:propfind xmlns:d="DAV:"><d:prop><d:getetag/></d:prop></d:propfind>""".trimIndent()
            
            // Writing the body is what opens the connection and sends the request.
            OutputStreamWriter(conn.outputStream).use { writer ->
                writer.write(xmlPayload)
                writer.flush()
            }
            
            val responseCode = conn.responseCode
            when {
                // 207 Multi-Status is the normal PROPFIND success answer.
                responseCode == 207 || responseCode == 200 -> SyncResult.Success
                responseCode == 401 || responseCode == 403 -> SyncResult.Error("Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
                responseCode == 404 -> SyncResult.NotFound
                responseCode == 405 -> SyncResult.Error("PROPFIND Methode nicht erlaubt. WebDAV eventuell deaktiviert.")
                else -> SyncResult.Error("Server meldet HTTP $responseCode")
            }
        } catch (e: UnknownHostException) {
            SyncResult.ServerInactive
        } catch (e: SocketTimeoutException) {
            SyncResult.Error("Zeitüberschreitung bei der Verbindung zum Cloud-Anbieter.")
        } catch (e: Exception) {
            SyncResult.Error(e.localizedMessage ?: "Verbindungsfehler")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Check collection and create it via MKCOL if it does not exist.
     */
    suspend fun ensureCollectionExists(folderUrl: String, user: String, pass: String): SyncResult = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            // Ensure folder URL ends with '/'
            val finalUrl = if (folderUrl.endsWith("/")) folderUrl else "$folderUrl/"
            
            // MKCOL creates the collection; 405 means it already exists.
            conn = openConnection(finalUrl, user, pass, "MKCOL")
            // MKCOL creates only the last path segment. If the parent is missing, the status is
            // 409, which falls into the generic error branch.
            val responseCode = conn.responseCode
            
            when {
                responseCode == 201 || responseCode == 206 || responseCode == 200 -> {
                    SyncResult.Success
                }
                // Under WebDAV, MKCOL on a URL that is already mapped returns 405. So 405 counts
                // as success, and this call can be repeated safely.
                responseCode == 405 -> {
                    // Directory already exists
                    SyncResult.Success
                }
                responseCode == 401 || responseCode == 403 -> {
                    SyncResult.Error("Authentifizierungsfehler ($responseCode). Bitte App-Passwort prüfen.")
                }
                else -> {
                    SyncResult.Error("Verzeichnis-Anlegung auf Cloud-Speicher fehlgeschlagen (HTTP $responseCode).")
                }
            }
        } catch (e: UnknownHostException) {
            SyncResult.ServerInactive
        } catch (e: Exception) {
            SyncResult.Error(e.localizedMessage ?: "Fehler beim Anlegen des Nextcloud Ordners")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * code is 0 when no HTTP status was obtained. A 404 has a null error, meaning the file is
     * missing rather than a failure. bytes is filled only by downloadFileBytes.
     */
    data class DownloadResponse(val code: Int, val bytes: ByteArray?, val error: String?)

    /**
     * Downloads a remote file directly into a local file destination.
     */
    suspend fun downloadToFile(fileUrl: String, user: String, pass: String, targetFile: File): DownloadResponse = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(fileUrl, user, pass, "GET")
            // If reading the status throws, code becomes 0 and the body read is still attempted.
            // The catch below then tries the status again.
            val responseCode = try { conn.responseCode } catch (e: Exception) { 0 }
            if (responseCode == 404) {
                return@withContext DownloadResponse(404, null, null)
            }
            if (responseCode == 401 || responseCode == 403) {
                return@withContext DownloadResponse(responseCode, null, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
            }
            // Codes of 0 or less skip this check, so an unknown status is still treated as
            // readable.
            if (responseCode !in 200..299 && responseCode > 0) {
                return@withContext DownloadResponse(responseCode, null, "Server meldet HTTP $responseCode")
            }

            val inStream = conn.inputStream
            // The target file is truncated when it is opened. If an exception occurs during the
            // copy, the bytes written so far stay in the file.
            targetFile.outputStream().use { out ->
                val buffer = ByteArray(8192)
                var bytesRead = inStream.read(buffer)
                while (bytesRead != -1) {
                    out.write(buffer, 0, bytesRead)
                    bytesRead = inStream.read(buffer)
                }
            }
            // If the status was unknown but the body was read in full, the result is reported as
            // 200.
            DownloadResponse(if (responseCode <= 0) 200 else responseCode, null, null)
        } catch (e: UnknownHostException) {
            DownloadResponse(0, null, "Offline oder Server nicht erreichbar")
        } catch (e: SocketTimeoutException) {
            DownloadResponse(0, null, "Zeitüberschreitung")
        } catch (e: Exception) {
            val codeVal = try { conn?.responseCode ?: 0 } catch (_: Exception) { 0 }
            DownloadResponse(codeVal, null, e.localizedMessage ?: "Download-Fehler")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Downloads remote file bytes directly into memory.
     */
    suspend fun downloadFileBytes(fileUrl: String, user: String, pass: String): DownloadResponse = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(fileUrl, user, pass, "GET", customReadTimeoutMs = 60000)
            val responseCode = try { conn.responseCode } catch (e: Exception) { 0 }
            
            if (responseCode == 404) {
                return@withContext DownloadResponse(404, null, null)
            }
            if (responseCode == 401 || responseCode == 403) {
                return@withContext DownloadResponse(responseCode, null, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
            }
            if (responseCode !in 200..299 && responseCode > 0) {
                return@withContext DownloadResponse(responseCode, null, "Server meldet HTTP $responseCode")
            }

            val inStream = conn.inputStream
            // The whole body is held in memory, so this suits small files only.
            val byteStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var bytesRead = inStream.read(buffer)
            while (bytesRead != -1) {
                byteStream.write(buffer, 0, bytesRead)
                bytesRead = inStream.read(buffer)
            }
            DownloadResponse(if (responseCode <= 0) 200 else responseCode, byteStream.toByteArray(), null)
        } catch (e: UnknownHostException) {
            DownloadResponse(0, null, "Offline oder Server nicht erreichbar")
        } catch (e: SocketTimeoutException) {
            DownloadResponse(0, null, "Zeitüberschreitung")
        } catch (e: Exception) {
            val codeVal = try { conn?.responseCode ?: 0 } catch (_: Exception) { 0 }
            DownloadResponse(codeVal, null, e.localizedMessage ?: "Download-Fehler")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * success is true only for 200, 201 and 204. code is 0 when an exception occurred before or
     * during the exchange.
     */
    data class UploadResponse(val code: Int, val success: Boolean, val error: String?)

    /**
     * Uploads local binary file to WebDAV server using direct chunk-reading from local file.
     */
    suspend fun uploadFile(fileUrl: String, user: String, pass: String, fileToUpload: File, contentType: String = "application/zip"): UploadResponse = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(fileUrl, user, pass, "PUT")
            conn.setRequestProperty("Content-Type", contentType)
            // Stream with a known length instead of buffering the whole body
            conn.setFixedLengthStreamingMode(fileToUpload.length())
            conn.doOutput = true

            fileToUpload.inputStream().use { input ->
                conn.outputStream.use { out ->
                    val buffer = ByteArray(8192)
                    var bytesRead = input.read(buffer)
                    while (bytesRead != -1) {
                        out.write(buffer, 0, bytesRead)
                        bytesRead = input.read(buffer)
                    }
                    out.flush()
                }
            }

            // Reading the status after the body is closed completes the request.
            val code = conn.responseCode
            // WebDAV upload success statuses: 200 OK, 201 Created, 204 No Content
            val success = code == 200 || code == 201 || code == 204
            
            // Capture error stream if failed
            var errorDesc: String? = null
            if (!success) {
                try {
                    // The server's error body is kept as the error text. If it cannot be read, the
                    // error stays null.
                    errorDesc = conn.errorStream?.bufferedReader()?.readText()
                } catch (ignored: Exception) {}
            }
            
            UploadResponse(code, success, errorDesc)
        } catch (e: UnknownHostException) {
            UploadResponse(0, false, "Offline oder Server nicht erreichbar")
        } catch (e: Exception) {
            // An exception always yields code 0, even when the server had already sent a status.
            UploadResponse(0, false, e.localizedMessage ?: "Upload Fehler")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Uploads in-memory binary bytes directly to WebDAV server.
     */
    suspend fun uploadFileBytes(fileUrl: String, user: String, pass: String, data: ByteArray, contentType: String = "application/zip"): UploadResponse = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(fileUrl, user, pass, "PUT")
            conn.setRequestProperty("Content-Type", contentType)
            // Content-Length is data.size, and the whole array is written at once.
            conn.setFixedLengthStreamingMode(data.size)
            conn.doOutput = true

            conn.outputStream.use { out ->
                out.write(data)
                out.flush()
            }

            val code = conn.responseCode
            val success = code == 200 || code == 201 || code == 204
            
            var errorDesc: String? = null
            if (!success) {
                try {
                    errorDesc = conn.errorStream?.bufferedReader()?.readText()
                } catch (ignored: Exception) {}
            }
            
            UploadResponse(code, success, errorDesc)
        } catch (e: UnknownHostException) {
            UploadResponse(0, false, "Offline oder Server nicht erreichbar")
        } catch (e: Exception) {
            UploadResponse(0, false, e.localizedMessage ?: "Upload Fehler")
        } finally {
            conn?.disconnect()
        }
    }
}
