/*
 * Talks to a WebDAV server over HttpURLConnection: it tests the connection with PROPFIND, creates
 * folders with MKCOL, downloads with GET into a file or a byte array, and uploads with PUT from a
 * file or a byte array. Every request starts in openConnection, which cleans the URL with
 * sanitizeUrl and applies timeouts, the verb (through setRequestMethodSafe for verbs the JDK class
 * rejects), optional Basic auth and fixed headers. The suspend members switch to Dispatchers.IO,
 * map HTTP statuses and exceptions to SyncResult, DownloadResponse or UploadResponse, and
 * disconnect in finally. The two top-level upload functions are blocking and reuse openConnection.
 * They read the server status even after a broken body stream, so a rejection such as 401 or 413
 * still yields a specific message.
 */
package com.example.data.sync

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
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
 * SyncResult.NetworkError, or as code 0 with an error text.
 */
object WebDavClient {
    /**
     * Connect limit of 30 seconds, applied to every request; no caller overrides it.
     */
    private const val CONNECT_TIMEOUT_MS = 30000
    /**
     * Default read timeout of ten minutes, used unless openConnection gets customReadTimeoutMs, as
     * downloadFileBytes (60 s) and both top-level uploads do.
     */
    private const val READ_TIMEOUT_MS = 600000

    /**
     * Standard Basic Authentication header calculator.
     */
    private fun createAuthHeader(user: String, pass: String): String? {
        // With both fields empty no Authorization header is sent at all; a single empty field
        // still yields a header, e.g. user "a" with an empty password encodes "a:".
        if (user.isEmpty() && pass.isEmpty()) return null
        val credentials = "$user:$pass"
        // NO_WRAP keeps the Base64 text on one line, since a line break inside it would split the
        // header value.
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

    /**
     * Sets the HTTP verb, with a reflective path for WebDAV verbs like PROPFIND and MKCOL, which
     * HttpURLConnection.setRequestMethod refuses with ProtocolException because it accepts only
     * the standard HTTP methods.
     */
    private fun setRequestMethodSafe(conn: HttpURLConnection, method: String) {
        try {
            conn.requestMethod = method
        } catch (e: ProtocolException) {
            // setRequestMethod rejects non-standard methods; send override headers as a fallback.
            conn.setRequestProperty("X-HTTP-Method-Override", method)
            // Both override headers stay on the request even when the reflection below succeeds.
            conn.setRequestProperty("X-Method-Override", method)
            
            // 1. Try to set method via field reflection
            var cls: Class<*>? = conn.javaClass
            // Walks from the runtime class up toward Object and writes the first declared field
            // named method. NoSuchFieldException moves one class up, while any other reflection
            // exception here leaves this function and reaches the caller's catch.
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
                // When the connection's own class declares a delegate field holding an
                // HttpURLConnection, the same field walk writes the verb into that object too;
                // superclasses are not searched for delegate, and every failure in this block is
                // swallowed.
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
     * Builds the connection for every request in this file. The caller still has to set body flags
     * and extra headers and write any body before reading responseCode, which is the call that
     * sends the request.
     */
    internal fun openConnection(targetUrl: String, user: String, pass: String, method: String, customReadTimeoutMs: Int = READ_TIMEOUT_MS): HttpURLConnection {
        val cleanUrl = sanitizeUrl(targetUrl)
        val url = URL(cleanUrl)
        val conn = if (url.protocol.equals("https", ignoreCase = true)) {
            url.openConnection() as HttpsURLConnection
        } else {
            url.openConnection() as HttpURLConnection
        }

        conn.connectTimeout = CONNECT_TIMEOUT_MS
        conn.readTimeout = customReadTimeoutMs
        setRequestMethodSafe(conn, method)
        // Redirects are followed automatically, but HttpURLConnection does not follow a redirect
        // that switches between http and https, so such a reply reaches callers as a 3xx status.
        conn.instanceFollowRedirects = true
        
        // The header is sent up front on every request, not only after a 401 challenge.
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
        // conn is declared outside the try so that finally can disconnect it even when
        // openConnection or the body write fails.
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(serverUrl, user, pass, "PROPFIND")
            // Depth 0 limits PROPFIND to the target resource itself and not its children, which
            // keeps the reply small.
            conn.setRequestProperty("Depth", "0")
            conn.setRequestProperty("Content-Type", "application/xml; charset=utf-8")
            // doOutput must be set before outputStream is requested, or the body cannot be
            // written.
            conn.doOutput = true
            
            // The body asks only for the getetag property, which is enough to prove the URL
            // answers PROPFIND.
            val xmlPayload = """<?xml version="1.0" encoding="utf-8"?><d:propfind xmlns:d="DAV:"><d:prop><d:getetag/></d:prop></d:propfind>""".trimIndent()
            
            // The body is written and its stream closed before responseCode is read, because once
            // the response has been read no body can be added.
            OutputStreamWriter(conn.outputStream).use { writer ->
                writer.write(xmlPayload)
                writer.flush()
            }
            
            val responseCode = conn.responseCode
            when {
                // 207 Multi-Status is the normal PROPFIND reply; 200 is accepted as well.
                responseCode == 207 || responseCode == 200 -> SyncResult.Success("Verbindung erfolgreich (HTTP $responseCode)")
                responseCode == 401 || responseCode == 403 -> SyncResult.AuthError("Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
                responseCode == 404 -> SyncResult.ServerError(404, "Nicht gefunden (HTTP 404)")
                // 405 means the server refused PROPFIND on this URL, which the message reports as
                // WebDAV possibly being disabled.
                responseCode == 405 -> SyncResult.ServerError(responseCode, "PROPFIND Methode nicht erlaubt. WebDAV eventuell deaktiviert.")
                else -> SyncResult.ServerError(responseCode, "Server meldet HTTP $responseCode")
            }
        } catch (e: UnknownHostException) {
            // UnknownHostException arises when the host name cannot be resolved, e.g. while
            // offline, and gets a fixed message.
            SyncResult.NetworkError("Offline oder Server nicht erreichbar")
        } catch (e: SocketTimeoutException) {
            SyncResult.NetworkError("Zeitüberschreitung bei der Verbindung zum Cloud-Anbieter.")
        } catch (e: Exception) {
            // Any other failure, including a malformed URL or an exception from the reflection
            // fallback, becomes NetworkError carrying the exception text.
            SyncResult.NetworkError(e.localizedMessage ?: "Verbindungsfehler")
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
            // MKCOL sends no body, so reading responseCode alone sends the request.
            val responseCode = conn.responseCode
            
            when {
                // 201 Created is the normal MKCOL success; 200 and 206 are accepted too.
                responseCode == 201 || responseCode == 206 || responseCode == 200 -> {
                    SyncResult.Success("Ordner bereit ($responseCode)")
                }
                // An existing collection answers MKCOL with 405, so that status counts as ready.
                responseCode == 405 -> {
                    // Directory already exists
                    SyncResult.Success("Ordner bereit ($responseCode)")
                }
                responseCode == 401 || responseCode == 403 -> {
                    SyncResult.AuthError("Authentifizierungsfehler ($responseCode). Bitte App-Passwort prüfen.")
                }
                else -> {
                    // All other codes end up here, such as the 409 a WebDAV server returns when a
                    // parent folder is missing.
                    SyncResult.ServerError(responseCode, "Verzeichnis-Anlegung auf Cloud-Speicher fehlgeschlagen (HTTP $responseCode).")
                }
            }
        } catch (e: UnknownHostException) {
            SyncResult.NetworkError("Offline oder Server nicht erreichbar")
        } catch (e: Exception) {
            // SocketTimeoutException has no branch of its own here, so a timeout is reported with
            // its exception text.
            SyncResult.NetworkError(e.localizedMessage ?: "Fehler beim Anlegen des Nextcloud Ordners")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Result of both download methods. Code 404 with a null error marks a missing remote file
     * rather than a failure, bytes is filled only by downloadFileBytes, and code 0 means no status
     * could be read.
     */
    data class DownloadResponse(val code: Int, val bytes: ByteArray?, val error: String?)

    /**
     * Downloads a remote file directly into a local file destination.
     */
    suspend fun downloadToFile(fileUrl: String, user: String, pass: String, targetFile: File): DownloadResponse = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            conn = openConnection(fileUrl, user, pass, "GET")
            // A failure to read the status becomes 0 instead of aborting; the stream read below
            // then decides the outcome, and if it throws, the catch tries to read the status once
            // more.
            val responseCode = try { conn.responseCode } catch (e: Exception) { 0 }
            // targetFile is opened only after these checks, so a 404, 401, 403 or other error
            // status leaves an existing targetFile untouched.
            if (responseCode == 404) {
                return@withContext DownloadResponse(404, null, null)
            }
            if (responseCode == 401 || responseCode == 403) {
                return@withContext DownloadResponse(responseCode, null, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
            }
            // Any positive status outside 2xx is an error, e.g. 500 gives "Server meldet HTTP
            // 500"; code 0 falls through to the stream read.
            if (responseCode !in 200..299 && responseCode > 0) {
                return@withContext DownloadResponse(responseCode, null, "Server meldet HTTP $responseCode")
            }

            val inStream = conn.inputStream
            // outputStream() creates or truncates targetFile, and the body is then copied in 8 KB
            // chunks until read returns -1.
            targetFile.outputStream().use { out ->
                val buffer = ByteArray(8192)
                var bytesRead = inStream.read(buffer)
                while (bytesRead != -1) {
                    out.write(buffer, 0, bytesRead)
                    bytesRead = inStream.read(buffer)
                }
            }
            // A download that succeeded without a readable status is reported as 200.
            DownloadResponse(if (responseCode <= 0) 200 else responseCode, null, null)
        } catch (e: UnknownHostException) {
            DownloadResponse(0, null, "Offline oder Server nicht erreichbar")
        } catch (e: SocketTimeoutException) {
            DownloadResponse(0, null, "Zeitüberschreitung")
        } catch (e: Exception) {
            // The status is read again here because the failure may have come from the stream
            // after the server had answered; if this read throws too, the code is 0.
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
            // Uses a 60-second read timeout instead of the ten-minute default.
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
            // The whole body is collected in memory, so its size is bounded only by the heap.
            val byteStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var bytesRead = inStream.read(buffer)
            while (bytesRead != -1) {
                byteStream.write(buffer, 0, bytesRead)
                bytesRead = inStream.read(buffer)
            }
            // On success bytes holds the complete body, which is empty for a zero-length file;
            // code 0 is reported as 200, as in downloadToFile.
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
     * success is true only for 200, 201 and 204 from WebDavClient's uploads, for any 2xx from the
     * top-level uploadFile. code is 0 when no HTTP status could be read.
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

            // Both streams are closed by use, the connection stream before responseCode is read.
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

            val code = conn.responseCode
            // WebDAV upload success statuses: 200 OK, 201 Created, 204 No Content
            val success = code == 200 || code == 201 || code == 204
            
            // Capture error stream if failed
            var errorDesc: String? = null
            // On failure the server's error body, if there is one, becomes the error text; a null
            // errorStream or a failed read leaves error null.
            if (!success) {
                try {
                    errorDesc = conn.errorStream?.bufferedReader()?.readText()
                } catch (ignored: Exception) {}
            }
            
            UploadResponse(code, success, errorDesc)
        } catch (e: UnknownHostException) {
            UploadResponse(0, false, "Offline oder Server nicht erreichbar")
        } catch (e: Exception) {
            // Every exception here, including a timeout, returns code 0 even when the server had
            // already answered.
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
            // Int overload of fixed-length mode; the array is written in one call, so the length
            // always matches.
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

/**
 * Blocking upload with a finer status mapping. It is not suspend, so callers must run it off the
 * Android main thread, where network access throws NetworkOnMainThreadException.
 */
internal fun uploadFile(fileUrl: String, user: String, pass: String, fileToUpload: File, contentType: String): WebDavClient.UploadResponse {
    var connection: HttpURLConnection? = null
    return try {
        // Passes the ten-minute read timeout explicitly.
        val conn = WebDavClient.openConnection(fileUrl, user, pass, "PUT", 600000)
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", contentType)
        conn.setRequestProperty("Expect", "") // Entferne 100-continue Header
        conn.setFixedLengthStreamingMode(fileToUpload.length()) // Feste Länge!
        // connection is assigned only after configuration, so an exception from openConnection or
        // the setters reaches the outer catch with no connection and is reported with code 0.
        connection = conn
        try {
            fileToUpload.inputStream().use { inputStream ->
                conn.outputStream.use { outputStream ->
                    val buffer = ByteArray(64 * 1024) // 64 KB Puffer
                    var bytesRead: Int
                    // Reads into the 64 KB buffer until read returns -1 and writes only bytesRead
                    // bytes each time.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: IOException) {
            // Nach einem Stream-Fehler den HTTP-Statuscode des Servers auswerten
            val responseCode = try { conn.responseCode } catch (ex: Exception) { 0 }
            // The server may already have answered while the body was still being sent, e.g. with
            // 413 for an oversized file, and that status is reported instead of the bare
            // IOException. return leaves uploadFile itself, and finally still disconnects.
            return when {
                responseCode == 401 || responseCode == 403 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
                responseCode == 404 || responseCode == 409 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Zielordner existiert nicht auf dem Server ($responseCode).")
                responseCode == 413 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413).")
                responseCode == 523 -> 
                    WebDavClient.UploadResponse(523, false, "Cloudflare Error 523 (Origin Unreachable): Der Nextcloud-Server ist über Cloudflare nicht erreichbar.")
                // Any other positive status keeps the exception text in parentheses; code 0 means
                // no answer could be read and is reported as a network interruption.
                responseCode > 0 ->
                    WebDavClient.UploadResponse(responseCode, false, "Server meldet HTTP $responseCode (${e.localizedMessage})")
                else -> 
                    WebDavClient.UploadResponse(0, false, "Netzwerkunterbrechung beim Upload: ${e.localizedMessage ?: "Verbindung vom Server zurückgesetzt"}")
            }
        }
        // Reached only when the whole body was written without an IOException.
        val code = try { conn.responseCode } catch (e: Exception) { 0 }
        when {
            // Every 2xx status counts as success here, e.g. 207, unlike the three codes accepted
            // by the member uploadFile.
            code in 200..299 || code == 201 || code == 204 -> WebDavClient.UploadResponse(code, true, null)
            code == 401 || code == 403 -> WebDavClient.UploadResponse(code, false, "Authentifizierungsfehler ($code). Bitte Nextcloud App-Passwort prüfen.")
            code == 413 -> WebDavClient.UploadResponse(code, false, "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413).")
            code == 523 -> WebDavClient.UploadResponse(523, false, "Cloudflare Error 523 (Origin Unreachable): Der Nextcloud-Server ist über Cloudflare derzeit nicht erreichbar.")
            // Code 0 after a complete write means the status could not be read.
            code > 0 -> WebDavClient.UploadResponse(code, false, "HTTP-Fehler $code beim Upload")
            else -> WebDavClient.UploadResponse(0, false, "Upload abgebrochen: Keine Serverantwort erhalten")
        }
    } catch (e: Throwable) {
        // Catches Throwable, so errors such as OutOfMemoryError also become an UploadResponse; the
        // status is read once more if a connection was opened.
        val responseCode = if (connection != null) {
            try { connection.responseCode } catch (ioEx: Exception) { 0 }
        } else 0
        
        val errorMsg = when {
            responseCode == 401 || responseCode == 403 -> "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen."
            responseCode == 404 || responseCode == 409 -> "Zielordner nicht gefunden auf Server ($responseCode)."
            responseCode == 413 -> "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413)."
            responseCode == 523 -> "Cloudflare Error 523 (Origin Unreachable): Nextcloud-Server über Cloudflare nicht erreichbar."
            responseCode > 0 -> "HTTP-Fehler $responseCode beim Upload (${e.localizedMessage})"
            else -> "Upload-Fehler (${e.javaClass.simpleName}): ${e.localizedMessage ?: "Zeitüberschreitung / Verbindung abgebrochen"}"
        }
        WebDavClient.UploadResponse(responseCode, false, errorMsg)
    } finally {
        connection?.disconnect()
    }
}

/**
 * Byte-array variant that sets Content-Length as a header instead of using fixed-length streaming
 * mode; its parameters put contentType before data, unlike the member uploadFileBytes.
 */
private fun uploadFileBytes(fileUrl: String, user: String, pass: String, contentType: String, data: ByteArray): WebDavClient.UploadResponse {
    var connection: HttpURLConnection? = null
    return try {
        // Uses a 120-second read timeout.
        val conn = WebDavClient.openConnection(fileUrl, user, pass, "PUT", 120000)
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", contentType)
        conn.setRequestProperty("Content-Length", data.size.toString())
        connection = conn
        try {
            conn.outputStream.use { out ->
                out.write(data)
                out.flush()
            }
        } catch (e: IOException) {
            // Bricht der Stream vorzeitig ab, wird der HTTP-Statuscode des Servers ausgelesen
            val responseCode = try { conn.responseCode } catch (ex: Exception) { 0 }
            // Ohne verwertbaren Statuscode geht es mit der regulären Auswertung weiter
            when {
                // Each matched code returns straight from uploadFileBytes; there is no separate
                // 523 branch here, so 523 lands in the responseCode > 0 case.
                responseCode == 401 || responseCode == 403 -> 
                    return WebDavClient.UploadResponse(responseCode, false, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
                responseCode == 404 || responseCode == 409 -> 
                    return WebDavClient.UploadResponse(responseCode, false, "Zielordner existiert nicht auf dem Server ($responseCode).")
                responseCode == 413 -> 
                    return WebDavClient.UploadResponse(responseCode, false, "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413).")
                responseCode > 0 ->
                    return WebDavClient.UploadResponse(responseCode, false, "Server meldet HTTP $responseCode (${e.localizedMessage})")
            }
        }
        // After a swallowed stream error the status is read again; if it is still unreadable the
        // result is code 0 with "HTTP-Fehler 0 beim Upload".
        val code = try { conn.responseCode } catch (e: Exception) { 0 }
        when {
            // Every 2xx status counts as success.
            code in 200..299 || code == 201 || code == 204 -> WebDavClient.UploadResponse(code, true, null)
            code == 401 || code == 403 -> WebDavClient.UploadResponse(code, false, "Authentifizierungsfehler ($code). Bitte Nextcloud App-Passwort prüfen.")
            else -> WebDavClient.UploadResponse(code, false, "HTTP-Fehler $code beim Upload")
        }
    } catch (e: Exception) {
        // Catches Exception only, so errors such as OutOfMemoryError propagate to the caller once
        // finally has disconnected.
        val responseCode = if (connection != null) {
            try { connection.responseCode } catch (ioEx: Exception) { 0 }
        } else 0
        
        val errorMsg = when {
            responseCode == 401 || responseCode == 403 -> "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen."
            responseCode == 404 || responseCode == 409 -> "Zielordner nicht gefunden auf Server ($responseCode)."
            responseCode == 413 -> "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413)."
            responseCode > 0 -> "HTTP-Fehler $responseCode beim Upload (${e.localizedMessage})"
            else -> "Upload-Fehler (${e.javaClass.simpleName}): ${e.localizedMessage ?: "Verbindung unterbrochen (Broken pipe)"}"
        }
        WebDavClient.UploadResponse(responseCode, false, errorMsg)
    } finally {
        connection?.disconnect()
    }
}
