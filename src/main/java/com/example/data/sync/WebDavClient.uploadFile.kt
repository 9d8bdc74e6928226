package com.example.data.sync

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

private fun uploadFile(fileUrl: String, user: String, pass: String, fileToUpload: File, contentType: String): WebDavClient.UploadResponse {
    var connection: HttpURLConnection? = null
    return try {
        val conn = WebDavClient.openConnection(fileUrl, user, pass, "PUT", 600000)
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", contentType)
        conn.setRequestProperty("Expect", "") // Entferne 100-continue Header
        // The file length is sent as Content-Length and the body is streamed without buffering the
        // whole file; writing more bytes than declared, or closing after fewer, raises an
        // IOException.
        conn.setFixedLengthStreamingMode(fileToUpload.length()) // Feste Länge!
        // Assigned only after setup, so a failure while opening or configuring leaves it null and
        // the outer catch reports status 0.
        connection = conn
        try {
            fileToUpload.inputStream().use { inputStream ->
                conn.outputStream.use { outputStream ->
                    val buffer = ByteArray(64 * 1024) // 64 KB Puffer
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: IOException) {
            // Nach einem Stream-Fehler den HTTP-Statuscode des Servers auswerten
            val responseCode = try { conn.responseCode } catch (ex: Exception) { 0 }
            return when {
                responseCode == 401 || responseCode == 403 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Authentifizierungsfehler ($responseCode). Bitte Nextcloud App-Passwort prüfen.")
                responseCode == 404 || responseCode == 409 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Zielordner existiert nicht auf dem Server ($responseCode).")
                responseCode == 413 -> 
                    WebDavClient.UploadResponse(responseCode, false, "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413).")
                responseCode == 523 -> 
                    WebDavClient.UploadResponse(523, false, "Cloudflare Error 523 (Origin Unreachable): Der Nextcloud-Server ist über Cloudflare nicht erreichbar.")
                responseCode > 0 ->
                    WebDavClient.UploadResponse(responseCode, false, "Server meldet HTTP $responseCode (${e.localizedMessage})")
                else -> 
                    WebDavClient.UploadResponse(0, false, "Netzwerkunterbrechung beim Upload: ${e.localizedMessage ?: "Verbindung vom Server zurückgesetzt"}")
            }
        }
        val code = try { conn.responseCode } catch (e: Exception) { 0 }
        when {
            // Any 2xx status counts as success.
            code in 200..299 || code == 201 || code == 204 -> WebDavClient.UploadResponse(code, true, null)
            code == 401 || code == 403 -> WebDavClient.UploadResponse(code, false, "Authentifizierungsfehler ($code). Bitte Nextcloud App-Passwort prüfen.")
            code == 413 -> WebDavClient.UploadResponse(code, false, "Upload-Fehler: Datei überschreitet das Nextcloud-Server-Limit (HTTP 413).")
            code == 523 -> WebDavClient.UploadResponse(523, false, "Cloudflare Error 523 (Origin Unreachable): Der Nextcloud-Server ist über Cloudflare derzeit nicht erreichbar.")
            code > 0 -> WebDavClient.UploadResponse(code, false, "HTTP-Fehler $code beim Upload")
            else -> WebDavClient.UploadResponse(0, false, "Upload abgebrochen: Keine Serverantwort erhalten")
        }
    } catch (e: Throwable) {
        // Throwable is caught, so Errors also end as a failed UploadResponse rather than
        // propagating.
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
        // Runs on every path, including the early return from the stream-error branch.
        connection?.disconnect()
    }
}
