package com.example.data.sync

/**
 * Outcome of WebDavDiscoveryHelper.discover. The helper builds it from a URL and its log; the
 * settings page reads the names below, and treats NotFound and Error alike as Failed.
 */
sealed class WebDavDiscoveryResult {
    data class Success(val foundUrl: String, val log: String, val diagnosticHint: String? = null) : WebDavDiscoveryResult() {
        val resolvedUrl: String get() = foundUrl
        val hint: String? get() = log
    }

    /** The server answered 401/403 at foundUrl: the address is right, the credentials are not. */
    data class AuthRequired(val foundUrl: String, val log: String) : WebDavDiscoveryResult() {
        val candidateUrl: String get() = foundUrl
        val message: String get() = log
        val diagnosticHint: String get() = foundUrl
        val errorLog: String get() = log
    }

    sealed class Failed(val errorMessage: String, val diagnosticHint: String? = null) : WebDavDiscoveryResult() {
        val errorLog: String get() = errorMessage
    }

    /** No candidate endpoint answered. */
    data class NotFound(val log: String) : Failed(log)

    /** The input could not be used as a URL. */
    data class Error(val message: String) : Failed(message)
}
