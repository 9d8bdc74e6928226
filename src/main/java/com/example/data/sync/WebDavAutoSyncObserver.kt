/*
 * Decides when to run a WebDAV sync inside the app process, reacting to local edits, the app
 * coming to the foreground, and the network returning. Each entry point checks that sync is
 * configured, then reads or sets the persisted pending flag and launches a sync on one shared IO
 * scope. A one-shot background worker is enqueued alongside the in-process attempt. It is
 * cancelled only after a successful sync leaves nothing pending. Two shared timestamps throttle
 * repeated triggers across onAppForegrounded and onNetworkAvailable.
 */
package com.example.data.sync

import android.content.Context
import com.example.workers.WebDavOneShotSyncWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object WebDavAutoSyncObserver {

    /**
     * SupervisorJob keeps one failed sync coroutine from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Only notifyChange replaces this, cancelling the previous job, so a burst of edits collapses
     * into one sync 3 s after the last edit.
     */
    private var debounceJob: Job? = null

    @Volatile
    private var lastForegroundSyncAttemptMs: Long = 0L

    @Volatile
    private var lastPendingSyncAttemptMs: Long = 0L

    /**
     * Set when a foreground sync was wanted without a usable network, so onNetworkAvailable still
     * syncs even if the persisted pending flag is clear; cleared only by a successful sync.
     */
    @Volatile
    private var pendingForegroundSync: Boolean = false

    fun notifyChange(context: Context, instantOverride: Boolean = false) {
        val appContext = context.applicationContext
        if (!WebDavSyncPreferences.isConfigured(appContext) ||
            !WebDavSyncPreferences.isAutoSyncOnChange(appContext)
        ) {
            return
        }

        // Persisted before scheduling, so the worker and later foreground or network checks see
        // the change.
        WebDavSyncPreferences.incrementLocalChangeRevision(appContext)
        WebDavSyncPreferences.setSyncPending(appContext, true)

        WebDavOneShotSyncWorker.enqueueForPendingChange(
            context = appContext,
            delaySeconds = if (instantOverride) 0L else 4L
        )

        // Without a usable network, only the enqueued worker remains; the pending flag lets
        // onNetworkAvailable pick the change up later.
        if (instantOverride || !WebDavSyncManager.hasRequiredNetworkForSync(appContext)) {
            return
        }

        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(DEBOUNCE_DELAY_MS)
            if (!isActive) return@launch
            if (!WebDavSyncManager.hasRequiredNetworkForSync(appContext)) return@launch
            val result = WebDavSyncManager.sync(appContext, force = false)
            if (result is SyncResult.Success) {
                pendingForegroundSync = false
                // The flag is re-read after syncing, so an edit that set it again during the sync
                // keeps its worker.
                if (!WebDavSyncPreferences.isSyncPending(appContext)) {
                    WebDavOneShotSyncWorker.cancelPendingChangeWork(appContext)
                }
            }
        }
    }

    fun onAppForegrounded(context: Context) {
        val appContext = context.applicationContext
        if (!WebDavSyncPreferences.isConfigured(appContext)) return

        // Runs before the pending checks, so a missed scheduled sync is caught up even with
        // nothing pending.
        WebDavScheduledSyncScheduler.catchUpIfMissedToday(appContext)

        val now = System.currentTimeMillis()
        val hasPendingChange = WebDavSyncPreferences.isSyncPending(appContext)
        val syncOnAppStart = WebDavSyncPreferences.isSyncOnAppStart(appContext)
        if (!hasPendingChange && !syncOnAppStart) return

        if (!WebDavSyncManager.hasRequiredNetworkForSync(appContext)) {
            pendingForegroundSync = true
            if (hasPendingChange) {
                WebDavOneShotSyncWorker.enqueueForPendingChange(appContext, delaySeconds = 0L)
            }
            return
        }

        // With a pending change, a 2.5 s guard applies: foregrounding at 0 s and 1 s syncs once.
        // Otherwise a 15 s cooldown applies: foregrounding at 0 s and 10 s syncs once.
        if (hasPendingChange) {
            if (now - lastPendingSyncAttemptMs < PENDING_BURST_GUARD_MS) return
            lastPendingSyncAttemptMs = now
            lastForegroundSyncAttemptMs = now
        } else {
            if (now - lastForegroundSyncAttemptMs < FOREGROUND_COOLDOWN_MS) return
            lastForegroundSyncAttemptMs = now
        }

        scope.launch {
            val result = WebDavSyncManager.sync(appContext, force = false)
            if (result is SyncResult.Success) {
                pendingForegroundSync = false
                if (!WebDavSyncPreferences.isSyncPending(appContext)) {
                    WebDavOneShotSyncWorker.cancelPendingChangeWork(appContext)
                }
            }
        }
    }

    fun onNetworkAvailable(context: Context) {
        val appContext = context.applicationContext
        if (!WebDavSyncPreferences.isConfigured(appContext) ||
            !WebDavSyncManager.hasRequiredNetworkForSync(appContext)
        ) {
            return
        }
        WebDavScheduledSyncScheduler.catchUpIfMissedToday(appContext)
        val hasPendingChanges = WebDavSyncPreferences.isSyncPending(appContext) || pendingForegroundSync
        if (!hasPendingChanges) return

        val now = System.currentTimeMillis()
        // This timestamp is shared with onAppForegrounded, so a foreground and a network callback
        // within 2.5 s start only one sync.
        if (now - lastPendingSyncAttemptMs < PENDING_BURST_GUARD_MS) return
        lastPendingSyncAttemptMs = now
        lastForegroundSyncAttemptMs = now

        scope.launch {
            // Waits briefly and re-checks the network, since it may drop again right after
            // becoming available.
            delay(800L)
            if (!isActive) return@launch
            if (!WebDavSyncManager.hasRequiredNetworkForSync(appContext)) return@launch
            val result = WebDavSyncManager.sync(appContext, force = false)
            if (result is SyncResult.Success) {
                pendingForegroundSync = false
                if (!WebDavSyncPreferences.isSyncPending(appContext)) {
                    WebDavOneShotSyncWorker.cancelPendingChangeWork(appContext)
                }
            }
        }
    }

    /**
     * Same path and cooldowns as a foreground event.
     */
    fun syncImmediatelyIfPending(context: Context) {
        onAppForegrounded(context)
    }

    private const val DEBOUNCE_DELAY_MS = 3_000L
    private const val FOREGROUND_COOLDOWN_MS = 15_000L
    private const val PENDING_BURST_GUARD_MS = 2_500L
}
