/*
 * Keeps WebDAV sync settings, credentials and sync bookkeeping in one private SharedPreferences
 * file, and each getter falls back to a fixed default when its key is absent. Every setter writes
 * through apply(), which updates the in-memory copy at once and saves to disk in the background,
 * so a read right after a write in the same process sees the new value. Some setters normalize
 * their input before storing it: the URL and username are trimmed, the folder loses edge spaces
 * and slashes, and schedule times are filtered, deduplicated and sorted. saveWebDavConfig chains
 * these setters, isConfigured looks only at the stored URL, and clearCredentials empties the whole
 * file.
 */
package com.example.data.sync

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * Manages storage and retrieval of WebDAV cloud sync credentials and settings
 * using SharedPreferences.
 */
object WebDavSyncPreferences {
    /**
     * Every key below lives in this one file, so renaming a key constant leaves any value already
     * saved under the old name unread.
     */
    private const val PREFS_NAME = "webdav_sync_prefs"
    private const val KEY_SERVER_URL = "server_url"
    private const val KEY_USERNAME = "username"
    private const val KEY_PASSWORD = "password"
    private const val KEY_SYNC_FOLDER = "sync_folder"
    private const val KEY_AUTO_SYNC_ON_CHANGE = "auto_sync_on_change"
    private const val KEY_SYNC_ON_APP_START = "sync_on_app_start"
    private const val KEY_PERIODIC_INTERVAL = "periodic_interval_minutes"
    private const val KEY_WIFI_ONLY = "wifi_only"
    private const val KEY_SYNC_AUDIO_FILES = "sync_audio_files"

    private const val KEY_SCHEDULED_SYNC_ENABLED = "scheduled_sync_enabled"
    private const val KEY_SCHEDULED_SYNC_TIMES = "scheduled_sync_times" // Comma separated e.g. "08:00,20:00"
    private const val KEY_LOCAL_CHANGE_REVISION = "local_change_revision"
    private const val KEY_LAST_SCHEDULED_CATCHUP = "last_scheduled_catchup_ms"
    private const val KEY_LAST_SYNC_TIMESTAMP = "last_sync_timestamp"
    private const val KEY_LAST_SYNC_STATUS = "last_sync_status"
    private const val KEY_LAST_SYNC_ERROR_LOG = "last_sync_error_log"
    private const val KEY_PENDING_SYNC = "pending_sync"

    /**
     * Android hands back the same SharedPreferences instance for the same name within a process,
     * so calling this on every access shares one in-memory map.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getServerUrl(context: Context): String {
        return getPrefs(context).getString(KEY_SERVER_URL, "") ?: ""
    }

    fun setServerUrl(context: Context, url: String) {
        getPrefs(context).edit().putString(KEY_SERVER_URL, url.trim()).apply()
    }

    fun getUsername(context: Context): String {
        return getPrefs(context).getString(KEY_USERNAME, "") ?: ""
    }

    fun setUsername(context: Context, username: String) {
        getPrefs(context).edit().putString(KEY_USERNAME, username.trim()).apply()
    }

    fun getPassword(context: Context): String {
        return getPrefs(context).getString(KEY_PASSWORD, "") ?: ""
    }

    /**
     * Unlike the URL and username, the password is stored exactly as given, so leading or trailing
     * spaces are kept.
     */
    fun setPassword(context: Context, pass: String) {
        getPrefs(context).edit().putString(KEY_PASSWORD, pass).apply()
    }

    fun getSyncFolder(context: Context): String {
        return getPrefs(context).getString(KEY_SYNC_FOLDER, "habits_sync") ?: "habits_sync"
    }

    fun setSyncFolder(context: Context, folder: String) {
        // Only leading and trailing spaces and slashes go, so " /notes/sync/ " becomes
        // "notes/sync". Input such as "///" ends up empty and is replaced by "habits_sync", so the
        // stored folder is never empty.
        val cleanFolder = folder.trim().trim('/')
        getPrefs(context).edit().putString(KEY_SYNC_FOLDER, cleanFolder.ifEmpty { "habits_sync" }).apply()
    }

    fun isAutoSyncOnChange(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_AUTO_SYNC_ON_CHANGE, true)
    }

    fun setAutoSyncOnChange(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_AUTO_SYNC_ON_CHANGE, enabled).apply()
    }

    fun isSyncOnAppStart(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SYNC_ON_APP_START, true)
    }

    fun setSyncOnAppStart(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SYNC_ON_APP_START, enabled).apply()
    }

    fun getPeriodicIntervalMinutes(context: Context): Int {
        return getPrefs(context).getInt(KEY_PERIODIC_INTERVAL, 0)
    }

    fun setPeriodicIntervalMinutes(context: Context, minutes: Int) {
        getPrefs(context).edit().putInt(KEY_PERIODIC_INTERVAL, minutes).apply()
    }

    fun isWifiOnly(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_WIFI_ONLY, false)
    }

    fun setWifiOnly(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_WIFI_ONLY, enabled).apply()
    }

    fun isSyncAudioFiles(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SYNC_AUDIO_FILES, false)
    }

    fun setSyncAudioFiles(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SYNC_AUDIO_FILES, enabled).apply()
    }

    fun isScheduledSyncEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SCHEDULED_SYNC_ENABLED, false)
    }

    fun setScheduledSyncEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SCHEDULED_SYNC_ENABLED, enabled).apply()
    }

    fun getScheduledSyncTimes(context: Context): List<Pair<Int, Int>> {
        // A missing key yields the two default times, but an empty string saved by
        // setScheduledSyncTimes with an empty list returns no times.
        val raw = getPrefs(context).getString(KEY_SCHEDULED_SYNC_TIMES, "08:00,20:00") ?: "08:00,20:00"
        if (raw.isBlank()) return emptyList()
        // Each comma-separated entry must split into exactly two integer parts within range;
        // anything else is dropped. For example, " 9:5, 25:00,08:00,08:00,abc" gives (9,5) and
        // (8,0), rejecting "25:00" and "abc" and collapsing the duplicate, then sorts them as
        // [(8,0),(9,5)].
        return raw.split(",")
            .mapNotNull { item ->
                val parts = item.trim().split(":")
                if (parts.size == 2) {
                    val hour = parts[0].toIntOrNull()
                    val minute = parts[1].toIntOrNull()
                    if (hour != null && minute != null && hour in 0..23 && minute in 0..59) {
                        hour to minute
                    } else null
                } else null
            }
            .distinct()
            .sortedWith(compareBy({ it.first }, { it.second }))
    }

    fun setScheduledSyncTimes(context: Context, times: List<Pair<Int, Int>>) {
        // Applies the same range, dedupe and order rules as the reader, so the stored string
        // round-trips. For example, [(20,0),(8,30),(8,30)] is stored as "08:30,20:00".
        val deduped = times
            .filter { it.first in 0..23 && it.second in 0..59 }
            .distinct()
            .sortedWith(compareBy({ it.first }, { it.second }))
        // Formatting with Locale.US keeps the digits ASCII, so toIntOrNull in
        // getScheduledSyncTimes can parse them back.
        val str = deduped.joinToString(",") { "%02d:%02d".format(Locale.US, it.first, it.second) }
        getPrefs(context).edit().putString(KEY_SCHEDULED_SYNC_TIMES, str).apply()
    }

    @Synchronized
    fun incrementLocalChangeRevision(context: Context): Long {
        val prefs = getPrefs(context)
        val current = prefs.getLong(KEY_LOCAL_CHANGE_REVISION, 0L)
        val next = current + 1
        prefs.edit().putLong(KEY_LOCAL_CHANGE_REVISION, next).apply()
        return next
    }

    fun getLocalChangeRevision(context: Context): Long {
        return getPrefs(context).getLong(KEY_LOCAL_CHANGE_REVISION, 0L)
    }

    fun getLastScheduledCatchUpMs(context: Context): Long {
        return getPrefs(context).getLong(KEY_LAST_SCHEDULED_CATCHUP, 0L)
    }

    fun setLastScheduledCatchUpMs(context: Context, ts: Long) {
        getPrefs(context).edit().putLong(KEY_LAST_SCHEDULED_CATCHUP, ts).apply()
    }

    fun getLastSyncTimestamp(context: Context): Long {
        return getPrefs(context).getLong(KEY_LAST_SYNC_TIMESTAMP, 0L)
    }

    fun setLastSyncTimestamp(context: Context, timestamp: Long) {
        getPrefs(context).edit().putLong(KEY_LAST_SYNC_TIMESTAMP, timestamp).apply()
    }

    /**
     * The status and error log are free-form strings and read back as empty until something has
     * been recorded.
     */
    fun getLastSyncStatus(context: Context): String {
        return getPrefs(context).getString(KEY_LAST_SYNC_STATUS, "") ?: ""
    }

    fun setLastSyncStatus(context: Context, status: String) {
        getPrefs(context).edit().putString(KEY_LAST_SYNC_STATUS, status).apply()
    }

    fun getLastSyncErrorLog(context: Context): String {
        return getPrefs(context).getString(KEY_LAST_SYNC_ERROR_LOG, "") ?: ""
    }

    fun setLastSyncErrorLog(context: Context, log: String) {
        getPrefs(context).edit().putString(KEY_LAST_SYNC_ERROR_LOG, log).apply()
    }

    fun isSyncPending(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_PENDING_SYNC, false)
    }

    fun setSyncPending(context: Context, pending: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_PENDING_SYNC, pending).apply()
    }

    /** Writes every setting of the WebDAV page at once (Save). */
    fun saveWebDavConfig(
        context: Context,
        serverUrl: String,
        username: String,
        password: String,
        syncFolder: String,
        autoSyncOnChange: Boolean,
        syncOnAppStart: Boolean,
        periodicIntervalMinutes: Int,
        wifiOnly: Boolean,
        syncAudioFiles: Boolean,
        scheduledSyncEnabled: Boolean,
        scheduledSyncTimes: List<Pair<Int, Int>>
    ) {
        // Each of these eleven setters opens and applies its own edit, so the values land one
        // after another rather than in a single write. They get the same normalization as when the
        // setters are called one by one.
        setServerUrl(context, serverUrl)
        setUsername(context, username)
        setPassword(context, password)
        setSyncFolder(context, syncFolder)
        setAutoSyncOnChange(context, autoSyncOnChange)
        setSyncOnAppStart(context, syncOnAppStart)
        setPeriodicIntervalMinutes(context, periodicIntervalMinutes)
        setWifiOnly(context, wifiOnly)
        setSyncAudioFiles(context, syncAudioFiles)
        setScheduledSyncEnabled(context, scheduledSyncEnabled)
        setScheduledSyncTimes(context, scheduledSyncTimes)
    }

    fun isConfigured(context: Context): Boolean {
        val url = getServerUrl(context)
        return url.isNotEmpty() && (url.startsWith("http://") || url.startsWith("https://"))
    }

    fun clearCredentials(context: Context) {
        // clear() removes every key in this file, not just the URL, username and password. The
        // schedule, change revision, timestamps, status and pending flag all go back to their
        // defaults, for example the revision to 0 and the schedule to 08:00 and 20:00.
        getPrefs(context).edit().clear().apply()
    }
}
