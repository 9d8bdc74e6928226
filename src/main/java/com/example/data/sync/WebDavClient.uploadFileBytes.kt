package com.example.data.sync

import java.io.IOException
import java.net.HttpURLConnection

private fun uploadFileBytes(fileUrl: String, user: String, pass: String, contentType: String, data: ByteArray): WebDavClient.UploadResponse {
    var connection: HttpURLConnection? = null
    return try {
        val conn = WebDavClient.openConnection(fileUrl, user, pass, "PUT", 120000)
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", contentType)
        // The whole payload is already in memory, so its exact size is known before writing.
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
        // Reached after a successful write, or after a write failure that gave status 0; only 2xx,
        // 401 and 403 get specific results, and everything else, including 0, gets the generic
        // message.
        val code = try { conn.responseCode } catch (e: Exception) { 0 }
        when {
            code in 200..299 || code == 201 || code == 204 -> WebDavClient.UploadResponse(code, true, null)
            code == 401 || code == 403 -> WebDavClient.UploadResponse(code, false, "Authentifizierungsfehler ($code). Bitte Nextcloud App-Passwort prüfen.")
            else -> WebDavClient.UploadResponse(code, false, "HTTP-Fehler $code beim Upload")
        }
    } catch (e: Exception) {
        // Only Exception is caught, so Errors propagate after finally disconnects; a null
        // connection means setup failed and gives status 0.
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
        // Runs on every path, including the early returns from the stream-error branch.
        connection?.disconnect()
    }
}
