/*
 * Downloads a URL into a local file over an authenticated GET and reports the result as a
 * DownloadResponse holding a status code and an optional message. The connection comes from
 * WebDavClient.openConnection, and its status is read once before any body is touched. The 404,
 * 401/403 and non-2xx cases return without reading the body. Errors are caught and turned into
 * responses, and the connection is disconnected in finally on every path.
 */
package com.example.data.sync

import com.example.data.sync.WebDavClient.DownloadResponse
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException

suspend fun downloadToFileBody(
    fileUrl: String,
    user: String,
    pass: String,
    targetFile: File
): DownloadResponse {
    // Declared outside the try so that the Throwable handler can still query the status and
    // finally can disconnect it.
    var connection: HttpURLConnection? = null
    return try {
        connection = WebDavClient.openConnection(fileUrl, user, pass, "GET")
        // If the status cannot be read, this yields 0, which the range checks below treat as
        // having no status.
        val code = try {
            connection.responseCode
        } catch (e: Exception) {
            0
        }

        if (code == 404) {
            // A 404 returns a null message, unlike the other failure returns in this function.
            return DownloadResponse(404, null, null)
        }
        if (code == 401 || code == 403) {
            return DownloadResponse(code, null, "Authentifizierungsfehler ($code). Bitte Nextcloud App-Passwort prüfen.")
        }

        // A missing response code is treated as success and the body is read anyway
        if (code in 200..299 || code <= 0) {
            try {
                // targetFile is overwritten from its start, and use closes both streams even when
                // a read or write throws. After an IOException, the bytes written so far stay in
                // the file.
                connection.inputStream.use { inputStream ->
                    FileOutputStream(targetFile).use { fos ->
                        val buffer = ByteArray(65536)
                        var bytesRead: Int
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            fos.write(buffer, 0, bytesRead)
                        }
                        fos.flush()
                    }
                }
                // For example, a status of 0 is reported as 200, while 206 passes through
                // unchanged.
                return DownloadResponse(if (code > 0) code else 200, null, null)
            } catch (e: IOException) {
                // The status is read again after a failed stream, and an auth failure seen only
                // now is still reported as such. If this read also fails, the first code is kept.
                val currentCode = try {
                    connection.responseCode
                } catch (ce: Exception) {
                    code
                }
                if (currentCode == 401 || currentCode == 403) {
                    return DownloadResponse(currentCode, null, "Authentifizierungsfehler ($currentCode). Bitte Nextcloud App-Passwort prüfen.")
                }
                return DownloadResponse(currentCode, null, "Verbindungsabbruch beim Download (${e.localizedMessage})")
            }
        } else {
            // Codes such as 500 or 302 land here, and the body is never read.
            return DownloadResponse(code, null, "Server meldet HTTP $code")
        }
    } catch (e: UnknownHostException) {
        // Only these two exception types get fixed status-0 messages, and any other throwable
        // falls to the last handler.
        DownloadResponse(0, null, "Offline oder Server nicht erreichbar")
    } catch (e: SocketTimeoutException) {
        DownloadResponse(0, null, "Zeitüberschreitung beim Download (Große Audio-Dateien benötigen gute Verbindung)")
    } catch (e: Throwable) {
        // connection is still null if openConnection itself threw, and status 0 is then reported.
        val currentCode = if (connection != null) {
            try { connection.responseCode } catch (ce: Exception) { 0 }
        } else 0
        DownloadResponse(currentCode, null, e.localizedMessage ?: "Download-Fehler")
    } finally {
        connection?.disconnect()
    }
}
