package com.example.data.sync

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless object whose only public method is discover. discover runs every network probe on
 * Dispatchers.IO and calls the private helpers probeEndpoint, resolveRedirect, isSameOrigin and
 * cleanFolderUrl.
 */
object WebDavDiscoveryHelper {

    /**
     * Führt eine systematische Entdeckung des WebDAV-Endpunkts durch:
     * 1) Bereinigt die Eingabe
     * 2) Prüft direkte Kandidatenpfade per OPTIONS/HEAD
     * 3) Folgt Redirects über 301/302/307/308
     */
    suspend fun discover(domainOrUrl: String, user: String, pass: String): WebDavDiscoveryResult = withContext(Dispatchers.IO) {
        // The raw input goes through WebDavClient.sanitizeUrl first. A blank result ends discovery
        // with an Error before any network access happens.
        val cleaned = WebDavClient.sanitizeUrl(domainOrUrl)
        if (cleaned.isBlank()) {
            return@withContext WebDavDiscoveryResult.Error("Eingabe ist leer")
        }

        // 1. Ableitung des Domain-Stamms (Scheme + Host + Port), egal welchen Pfad der Benutzer angegeben hat
        val parsedUrl = try {
            // The URL constructor throws for a missing or unknown protocol. Any exception here
            // becomes an Error result instead of propagating.
            URL(cleaned)
        } catch (e: Exception) {
            return@withContext WebDavDiscoveryResult.Error("Ungültige Domain oder URL")
        }

        val protocol = parsedUrl.protocol
        val host = parsedUrl.authority
        val baseOrigin = "$protocol://$host".trimEnd(*charArrayOf())
        val userPath = parsedUrl.path.trimEnd(*charArrayOf())

        // 2. Erstellung der Prioritätsliste für Vorschläge
        val candidates = mutableListOf<String>()

        // Stufe A: Wenn der Benutzer bereits einen spezifischen Pfad angegeben hat, immer zuerst diesen prüfen
        if (userPath.isNotEmpty() && userPath != "/") {
            // A user-supplied path is probed before any generated candidate, first with a trailing
            // slash and then without one.
            candidates.add("$baseOrigin$userPath/")
            candidates.add("$baseOrigin$userPath")
        }

        // Stufe B: Absoluter Stamm der Account-Domain (falls das Home-Verzeichnis direkt genutzt wird)
        candidates.add(baseOrigin)

        // Stufe C: Well-Known Discovery
        candidates.add("$baseOrigin/.well-known/webdav")

        // Stufe D: Dynamische Kandidaten auf Grundlage des Benutzernamens
        val encodedUser = try {
            // URLEncoder form-encodes and turns spaces into "+". Replacing that with "%20" makes
            // the result usable in a path, so "john doe" becomes "john%20doe".
            URLEncoder.encode(user.trim(), "UTF-8").replace("+", "%20")
        } catch (e: Exception) {
            user.trim()
        }

        // A blank name or a name containing "@" skips both user-based paths.
        if (encodedUser.isNotBlank() && !user.contains("@")) {
            candidates.add("$baseOrigin/remote.php/dav/files/$encodedUser/")
            candidates.add("$baseOrigin/dav/files/$encodedUser/")
        }

        // Stufe E: Standard-Fallbacks
        candidates.add(baseOrigin)
        candidates.add(baseOrigin)
        candidates.add("$baseOrigin/")

        // Entferne Duplikate in der Liste, wahrt jedoch die Reihenfolge
        val distinctCandidates = candidates.distinct()

        // Holds the first URL that answered 401 or 403, whether directly or after a redirect.
        // Later auth hits never overwrite it, so candidate order decides which URL is reported.
        var authRequiredFallback: String? = null

        // 3. Testen der Kandidaten in strikter Sequenz
        for (url in distinctCandidates) {
            // Candidates are probed one at a time in list order. The first Success returns
            // immediately, so later candidates are never contacted.
            val result = probeEndpoint(url, user, pass)

            when (result) {
                is ProbeOutcome.Success -> {
                    return@withContext WebDavDiscoveryResult.Success(
                        foundUrl = result.finalUrl,
                        log = "WebDAV-Endpunkt gefunden!"
                    )
                }
                is ProbeOutcome.AuthRequired -> {
                    if (authRequiredFallback == null) {
                        authRequiredFallback = result.finalUrl
                    }
                }
                is ProbeOutcome.Redirect -> {
                    // Probiere dem Redirect direkt nach!
                    // Zugangsdaten nur an denselben Server weitergeben (ohne Wechsel von https auf http)
                    val redirectResult = if (isSameOrigin(url, result.redirectTarget)) {
                        // Credentials are sent only when isSameOrigin accepts the redirect.
                        // Otherwise the target is probed with empty credentials, so no
                        // Authorization header goes to another host. Only one redirect hop is
                        // followed: a second Redirect, NotFound or Failed is dropped and the loop
                        // moves to the next candidate.
                        probeEndpoint(result.redirectTarget, user, pass)
                    } else {
                        probeEndpoint(result.redirectTarget, "", "")
                    }
                    if (redirectResult is ProbeOutcome.Success) {
                        return@withContext WebDavDiscoveryResult.Success(
                            foundUrl = redirectResult.finalUrl,
                            log = "WebDAV-Endpunkt via Redirect gefunden!"
                        )
                    } else if (redirectResult is ProbeOutcome.AuthRequired) {
                        if (authRequiredFallback == null) {
                            authRequiredFallback = redirectResult.finalUrl
                        }
                    }
                }
                else -> {
                    // Ignorieren und mit dem nächsten Kandidaten fortfahren
                }
            }
        }

        // Falls kein Pfad funktioniert, aber zumindest ein Auth-Treffer (Status 401/403) erkannt wurde:
        if (authRequiredFallback != null) {
            // The auth fallback is reported only after every candidate has failed to produce a
            // Success.
            return@withContext WebDavDiscoveryResult.AuthRequired(
                foundUrl = authRequiredFallback,
                log = "WebDAV-Server gefunden (Authentifizierung erforderlich)"
            )
        }

        // Keine Kandidaten erfolgreich
        return@withContext WebDavDiscoveryResult.NotFound(
            log = "Kein WebDAV-Endpunkt unter dieser Domain gefunden."
        )
    }

    /**
     * Maps a single probe's HTTP result to one case. discover reads only finalUrl and
     * redirectTarget from these outcomes.
     */
    private sealed class ProbeOutcome {
        data class Success(val finalUrl: String, val code: Int) : ProbeOutcome()
        data class AuthRequired(val finalUrl: String, val code: Int) : ProbeOutcome()
        data class Redirect(val redirectTarget: String) : ProbeOutcome()
        data class NotFound(val code: Int) : ProbeOutcome()
        data class Failed(val error: String) : ProbeOutcome()
    }

    /**
     * Sends OPTIONS and falls back to HEAD on 405 or 501, then classifies the status. Connect and
     * read each time out after 6000 ms.
     */
    private fun probeEndpoint(targetUrl: String, user: String, pass: String): ProbeOutcome {
        var connection: HttpURLConnection? = null
        try {
            // Stufe 1: OPTIONS verwenden (WebDAV-Standard)
            val url = URL(targetUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 6000
            connection.readTimeout = 6000
            connection.requestMethod = "OPTIONS"
            connection.instanceFollowRedirects = false // Wir verfolgen Redirects selbständig

            // A Basic header is added only when either field is non-blank. This is how the empty
            // credentials used for cross-origin redirects produce an anonymous request.
            if (user.isNotBlank() || pass.isNotBlank()) {
                val authHeader = "$user:$pass".toByteArray(Charsets.UTF_8)
                val encodedAuth = Base64.encodeToString(authHeader, Base64.NO_WRAP)
                connection.setRequestProperty("Authorization", "Basic $encodedAuth")
            }
            connection.setRequestProperty("User-Agent", "FrequentHabits-Android-WebDAV/1.0")
            // Reading responseCode performs the request. Network errors and timeouts land in the
            // catch block and become Failed.
            val optStatus = connection.responseCode

            val status = if (optStatus == 405 || optStatus == 501) {
                // Manche Server unterstützen kein OPTIONS als Methode, erzwinge HEAD
                connection.disconnect()
                // A new connection is opened because an HttpURLConnection cannot change its method
                // once the request has been sent.
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 6000
                connection.readTimeout = 6000
                connection.requestMethod = "HEAD"
                connection.instanceFollowRedirects = false

                if (user.isNotBlank() || pass.isNotBlank()) {
                    val authHeader = "$user:$pass".toByteArray(Charsets.UTF_8)
                    val encodedAuth = Base64.encodeToString(authHeader, Base64.NO_WRAP)
                    connection.setRequestProperty("Authorization", "Basic $encodedAuth")
                }
                connection.setRequestProperty("User-Agent", "FrequentHabits-Android-WebDAV/1.0")
                connection.responseCode
            } else {
                // OPTIONS lieferte direkt Status zurück, wir werten ihn direkt aus!
                optStatus
            }

            // Redirect-Status abfangen
            if (status in listOf(301, 302, 307, 308)) {
                val locationHeader = connection.getHeaderField("Location")?.trim()
                if (!locationHeader.isNullOrBlank()) {
                    // Resolve relative redirect URL if necessary
                    val finalRedirect = resolveRedirect(targetUrl, locationHeader)
                    return ProbeOutcome.Redirect(finalRedirect)
                }
            }

            if (status in 200..299 || status == 207) {
                // The reported URL is the probed one with a trailing slash ensured, not any
                // server-provided location.
                return ProbeOutcome.Success(cleanFolderUrl(targetUrl), status)
            }

            if (status == 401 || status == 403) {
                return ProbeOutcome.AuthRequired(cleanFolderUrl(targetUrl), status)
            }

            return ProbeOutcome.NotFound(status)
        } catch (e: Exception) {
            return ProbeOutcome.Failed(e.message ?: "Verbindungsfehler")
        } finally {
            // Disconnects whichever connection is current. The OPTIONS connection was already
            // disconnected before the HEAD request was made.
            connection?.disconnect()
        }
    }

    private fun resolveRedirect(originUrl: String, rawLocation: String): String {
        val loc = rawLocation.trim()
        return if (loc.startsWith("http://", ignoreCase = true) || loc.startsWith("https://", ignoreCase = true)) {
            WebDavClient.sanitizeUrl(loc)
        } else {
            try {
                // Relativer Redirect (z.B. /remote.php/dav/files/user/)
                val base = URL(originUrl.trim())
                URL(base, loc).toString()
            } catch (e: Exception) {
                // Reached only when the origin itself cannot be parsed. In that case the two parts
                // are joined with a single "/".
                val baseParts = originUrl.trim().trimEnd(*charArrayOf())
                "$baseParts/${loc.trimStart(*charArrayOf())}"
            }
        }
    }

    private fun isSameOrigin(originUrl: String, targetUrl: String): Boolean {
        return try {
            val origin = URL(originUrl.trim())
            val target = URL(targetUrl.trim())
            val originPort = if (origin.port == -1) origin.defaultPort else origin.port
            val targetPort = if (target.port == -1) target.defaultPort else target.port
            val sameScheme = origin.protocol.equals(target.protocol, ignoreCase = true)
            val upgrade = origin.protocol.equals("http", ignoreCase = true) &&
                target.protocol.equals("https", ignoreCase = true)
            origin.host.equals(target.host, ignoreCase = true) &&
                ((sameScheme && originPort == targetPort) || upgrade)
        } catch (e: Exception) {
            // An unparseable URL counts as a different origin, so the redirect target is probed
            // without credentials.
            false
        }
    }

    private fun cleanFolderUrl(url: String): String {
        return if (!url.endsWith("/")) "$url/" else url
    }
}
