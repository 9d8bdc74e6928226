package com.example.data.sync

/** Reads WebDAV access from a scanned QR text: Nextcloud's login code or a plain server URL. */
object WebDavQrParser {
    private const val NEXTCLOUD_PREFIX = "nc://login/"

    /** null when the text carries no server. */
    fun parse(text: String): ScannedWebDavCredentials? {
        val raw = text.trim()
        if (raw.startsWith("http://", ignoreCase = true) || raw.startsWith("https://", ignoreCase = true)) {
            return ScannedWebDavCredentials(serverUrl = raw)
        }
        if (!raw.startsWith(NEXTCLOUD_PREFIX, ignoreCase = true)) return null
        // nc://login/user:<u>&password:<p>&server:<url>; the value is everything after the first ':'.
        val fields = raw.substring(NEXTCLOUD_PREFIX.length).split("&")
            .associate { it.substringBefore(':') to it.substringAfter(':', "") }
        val server = fields["server"]?.takeIf { it.isNotBlank() } ?: return null
        return ScannedWebDavCredentials(server, fields["user"].orEmpty(), fields["password"].orEmpty())
    }
}
