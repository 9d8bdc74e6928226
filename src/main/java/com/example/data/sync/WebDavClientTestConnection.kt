package com.example.data.sync

import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun isSameHostRedirect(from: String, to: String): Boolean = try {
    val source = URL(from)
    val target = URL(to)
    source.host.equals(target.host, ignoreCase = true) &&
        (target.protocol.equals("https", ignoreCase = true) || !source.protocol.equals("https", ignoreCase = true))
} catch (e: Exception) {
    false
}

/**
 * Probes the server on the IO dispatcher, first following permitted redirects, then falling back
 * through other HTTP methods, and finally mapping the last status code or thrown exception to a
 * SyncResult.
 */
suspend fun testConnection(serverUrl: String, user: String, pass: String): SyncResult = withContext(Dispatchers.IO) {
    var connection: HttpURLConnection? = null
    try {
        val cleanServer = WebDavClient.sanitizeUrl(serverUrl)
        val initialTarget = if (cleanServer.endsWith("/")) cleanServer else "$cleanServer/"
        var currentTarget = initialTarget
        connection = WebDavClient.openConnection(currentTarget, user, pass, "OPTIONS", 25_000)
        // A failure to read the status becomes 0, which matches no redirect or fallback code and
        // ends in the final else branch.
        var code = try { connection.responseCode } catch (e: Exception) { 0 }

        // 1. Follow up to three HTTP redirects using the Location header
        var redirectHops = 0
        // After three hops, or when the loop breaks on a missing Location or a cross-host
        // redirect, the redirect code stays in code and is reported as an unexpected server
        // response.
        while (code in listOf(301, 302, 307, 308) && redirectHops < 3) {
            val location = connection?.getHeaderField("Location")?.trim()
            if (!location.isNullOrBlank()) {
                val redirectTarget = if (location.startsWith("http://", ignoreCase = true) || location.startsWith("https://", ignoreCase = true)) {
                    location
                } else {
                    // Relative path redirect - resolve against the current target, or append it if that fails
                    try {
                        URL(URL(currentTarget), location).toString()
                    } catch (e: Exception) {
                        "$currentTarget/$location"
                    }
                }
                val nextTarget = WebDavClient.sanitizeUrl(redirectTarget)
                // Credentials are only resent when the redirect stays on the same host without leaving HTTPS
                if (!isSameHostRedirect(currentTarget, nextTarget)) break
                // The old connection is closed before the variable is reassigned, because the
                // finally block only reaches the latest connection.
                connection?.disconnect()
                currentTarget = nextTarget
                connection = WebDavClient.openConnection(currentTarget, user, pass, "OPTIONS", 25_000)
                code = try { connection.responseCode } catch (e: Exception) { 0 }
                redirectHops++
            } else break
        }

        // 2. Method fallback: if OPTIONS is rejected (400/405/501), try HEAD, and if that is rejected too (400/405), try GET
        if (code == 400 || code == 405 || code == 501) {
            connection?.disconnect()
            connection = WebDavClient.openConnection(currentTarget, user, pass, "HEAD", 25_000)
            code = try { connection.responseCode } catch (e: Exception) { 0 }
            // GET is tried only for 400 or 405 from HEAD; a 501 from HEAD is reported as a server
            // error.
            if (code == 400 || code == 405) {
                connection.disconnect()
                connection = WebDavClient.openConnection(currentTarget, user, pass, "GET", 25_000)
                code = try { connection.responseCode } catch (e: Exception) { 0 }
            }
        }

        // A 404 counts as success because the server answered, and 523 must come before the
        // 500..599 range because the first matching branch wins.
        when (code) {
            in 200..299 -> SyncResult.Success("Verbindung erfolgreich (HTTP $code" + "" + currentTarget)
            404 -> SyncResult.Success("Server erreichbar, Verzeichnis wird bei Bedarf angelegt (HTTP 404)")
            401, 403 -> SyncResult.AuthError("Authentifizierungsfehler (HTTP $code). Bitte Nextcloud App-Passwort / Zugangsdaten prüfen.")
            523 -> SyncResult.ServerError(523, "Cloudflare HTTP 523 (Origin Unreachable): Der Nextcloud-Server ist über Cloudflare derzeit nicht erreichbar.")
            in 500..599 -> SyncResult.ServerError(code, "Server meldet internen Fehler (HTTP $code)")
            else -> SyncResult.ServerError(code, "Unerwartete Serverantwort (HTTP $code)")
        }
    } catch (e: UnknownHostException) {
        // The specific network exceptions are caught before the general handler, so each gets its
        // own message.
        SyncResult.NetworkError("DNS-Fehler: Host nicht gefunden (${e.message ?: serverUrl})")
    } catch (e: ConnectException) {
        SyncResult.NetworkError("Verbindung abgelehnt: ${e.message ?: "Server offline oder falscher Port"}")
    } catch (e: SSLException) {
        SyncResult.NetworkError("SSL/Zertifikatsfehler: ${e.message ?: "Zertifikat nicht vertrauenswürdig"}")
    } catch (e: SocketTimeoutException) {
        SyncResult.NetworkError("Zeitüberschreitung beim Verbindungsaufbau")
    } catch (e: Exception) {
        SyncResult.NetworkError("Verbindungsfehler (${e::class.simpleName}): ${e.message ?: e.localizedMessage}")
    } finally {
        // This runs on success and on every caught exception, closing whichever connection was
        // opened last.
        connection?.disconnect()
    }
}
