/*
 * Creates a WebDAV collection with an MKCOL request and maps the HTTP status to a SyncResult. The
 * folder URL is sanitized and given a trailing slash before the request is opened with a 30_000
 * timeout argument. Any exception becomes a NetworkError, and the connection is always
 * disconnected in finally.
 */
package com.example.data.sync

import java.net.HttpURLConnection

suspend fun ensureCollectionExistsBody(folderUrl: String, user: String, pass: String): SyncResult {
    var connection: HttpURLConnection? = null
    return try {
        var cleanUrl = WebDavClient.sanitizeUrl(folderUrl)
        // Both "docs" and "docs/" become "docs/", so MKCOL always names the collection with a
        // trailing slash.
        if (!cleanUrl.endsWith("/")) {
            cleanUrl += "/"
        }

        connection = WebDavClient.openConnection(cleanUrl, user, pass, "MKCOL", 30_000)
        // An unreadable status becomes 0, which matches no branch below and ends in the generic
        // ServerError.
        val code = try {
            connection.responseCode
        } catch (e: Exception) {
            0
        }

        // 405 means the collection already exists
        when {
            (code in 200..299) || code == 405 || code == 301 || code == 302 -> {
                SyncResult.Success("Ordner bereit ($code)")
            }
            code == 401 || code == 403 -> {
                SyncResult.AuthError("Authentifizierungsfehler (HTTP $code) beim Anlegen des Ordners. Bitte Nextcloud App-Passwort prüfen.")
            }
            // Under WebDAV, MKCOL answers 409 when an intermediate collection is missing, and 404
            // is handled the same way.
            code == 404 || code == 409 -> {
                SyncResult.ServerError(code, "Übergeordnetes Nextcloud-Verzeichnis existiert nicht (HTTP $code)")
            }
            else -> {
                SyncResult.ServerError(code, "MKCOL fehlgeschlagen (HTTP $code)")
            }
        }
    } catch (e: Exception) {
        SyncResult.NetworkError("Netzwerkfehler beim Anlegen des Ordners: ${e.localizedMessage ?: "Verbindungsabbruch"}")
    } finally {
        connection?.disconnect()
    }
}
