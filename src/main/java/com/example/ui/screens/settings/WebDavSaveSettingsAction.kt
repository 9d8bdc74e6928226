/*
 * Writes each edited WebDAV setting to WebDavSyncPreferences, reschedules periodic and timed sync,
 * refreshes the shown sync status, then confirms with a toast. It implements (String) -> Unit so
 * it can be the callback that receives the resolved server URL. All other values come from the
 * shared MutableState objects when it is called.
 */
package com.example.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.sync.WebDavScheduledSyncScheduler
import com.example.data.sync.WebDavSyncPreferences
import com.example.tr
import com.example.workers.WebDavPeriodicSyncWorker

internal class WebDavSaveSettingsAction(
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
    private val lastErrorLog: MutableState<String>
) : (String) -> Unit {
    override fun invoke(resolvedUrl: String) {
        // The argument is stored here, not a typed field, so the saved address is whatever the
        // caller resolved.
        WebDavSyncPreferences.setServerUrl(context, resolvedUrl)
        WebDavSyncPreferences.setUsername(context, username.value)
        WebDavSyncPreferences.setPassword(context, password.value)
        WebDavSyncPreferences.setSyncFolder(context, syncFolder.value)
        WebDavSyncPreferences.setAutoSyncOnChange(context, autoSyncOnChange.value)
        WebDavSyncPreferences.setSyncOnAppStart(context, syncOnAppStart.value)
        WebDavSyncPreferences.setPeriodicIntervalMinutes(context, intervalMinutes.value)
        WebDavSyncPreferences.setWifiOnly(context, wifiOnly.value)
        WebDavSyncPreferences.setSyncAudioFiles(context, syncAudioFiles.value)
        WebDavSyncPreferences.setScheduledSyncEnabled(context, scheduledSyncEnabled.value)
        WebDavSyncPreferences.setScheduledSyncTimes(context, scheduledSyncTimes.value)
        // Scheduling comes after the writes and takes the interval and Wi-Fi-only flag straight
        // from the states. scheduleAll gets only the context, so it can reach the new times only
        // through what was stored above.
        WebDavPeriodicSyncWorker.schedule(context, intervalMinutes.value, wifiOnly.value)
        WebDavScheduledSyncScheduler.scheduleAll(context)
        // Runs after every write and schedule call, passing the four status states to
        // refreshSyncState.
        refreshSyncState(context, isConfigured, lastSyncTimestamp, lastSyncStatus, lastErrorLog)

        Toast.makeText(
            context,
            tr(lang, "WebDAV-Einstellungen gespeichert!", "პარამეტრები შენახულია!", "WebDAV 配置已保存！", "WebDAV settings saved!", "Enregistré !"),
            Toast.LENGTH_SHORT
        ).show()
        // Called last, after storage, scheduling and the toast, so the caller reacts only once the
        // settings are already saved.
        onSaved()
    }
}
