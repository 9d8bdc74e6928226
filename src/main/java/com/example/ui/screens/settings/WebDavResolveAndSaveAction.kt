/*
 * Starts a settings save by first handing the server URL and credentials to
 * resolveEndpointInBackground, then passing its String result to a save action. The class is a
 * no-argument function object, so it fits any () -> Unit callback slot. Each call builds a fresh
 * WebDavSaveSettingsAction that shares the same MutableState objects.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class WebDavResolveAndSaveAction(
    private val context: Context,
    private val lang: String,
    private val onSaved: () -> Unit,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val syncFolder: MutableState<String>,
    private val autoSyncOnChange: MutableState<Boolean>,
    private val syncOnAppStart: MutableState<Boolean>,
    private val intervalMinutes: MutableState<Int>,
    private val wifiOnly: MutableState<Boolean>,
    private val syncAudioFiles: MutableState<Boolean>,
    private val scheduledSyncEnabled: MutableState<Boolean>,
    private val scheduledSyncTimes: MutableState<List<Pair<Int, Int>>>,
    private val isConfigured: MutableState<Boolean>,
    private val lastSyncTimestamp: MutableState<Long>,
    private val lastSyncStatus: MutableState<String>,
    private val lastErrorLog: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val serverUrl: MutableState<String>
) : () -> Unit {
    /**
     * The save action reads the states' values only when it is called back. So it stores what they
     * hold at that moment, not what they held when this method ran.
     */
    override fun invoke() {
        // Only the resolver gets serverUrl. The save action has no serverUrl state and stores the
        // String it receives as its argument instead.
        resolveEndpointInBackground(
            coroutineScope = coroutineScope,
            serverUrl = serverUrl,
            username = username,
            password = password,
            onResolved = WebDavSaveSettingsAction(
                context = context,
                lang = lang,
                onSaved = onSaved,
                username = username,
                password = password,
                syncFolder = syncFolder,
                autoSyncOnChange = autoSyncOnChange,
                syncOnAppStart = syncOnAppStart,
                intervalMinutes = intervalMinutes,
                wifiOnly = wifiOnly,
                syncAudioFiles = syncAudioFiles,
                scheduledSyncEnabled = scheduledSyncEnabled,
                scheduledSyncTimes = scheduledSyncTimes,
                isConfigured = isConfigured,
                lastSyncTimestamp = lastSyncTimestamp,
                lastSyncStatus = lastSyncStatus,
                lastErrorLog = lastErrorLog
            )
        )
    }
}
