/*
 * Runs a single WebDAV sync under WorkManager and offers two ways to enqueue it: a delayed run
 * after a local change, and an undelayed scheduled run. Each enqueue path first reads the
 * configured and Wi-Fi-only preferences. It then builds network constraints and replaces any
 * waiting request under its own unique name, so a burst of changes collapses into one run. The
 * worker skips the sync when WebDAV is unconfigured. A change-triggered run also skips it when no
 * sync is pending. Offline and network errors map to retry, and any other non-success result maps
 * to failure.
 */
package com.example.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.example.data.sync.SyncResult
import com.example.data.sync.WebDavSyncManager
import com.example.data.sync.WebDavSyncPreferences
import java.util.concurrent.TimeUnit

class WebDavOneShotSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        if (!WebDavSyncPreferences.isConfigured(applicationContext)) {
            return Result.success()
        }
        // Only requests from enqueueForScheduledSync set this flag. Change-triggered requests
        // default to false and then depend on the pending flag.
        val isScheduled = inputData.getBoolean(KEY_IS_SCHEDULED, false)
        if (!isScheduled && !WebDavSyncPreferences.isSyncPending(applicationContext)) {
            return Result.success()
        }
        return when (val result = WebDavSyncManager.sync(applicationContext, false)) {
            is SyncResult.Success -> Result.success()
            is SyncResult.Offline -> Result.retry()
            is SyncResult.NetworkError -> Result.retry()
            else -> Result.failure()
        }
    }

    companion object {
        private const val WORK_NAME_CHANGE = "WebDavChangeSyncWork"
        private const val WORK_NAME_SCHEDULED = "WebDavScheduledSyncWork"
        private const val KEY_IS_SCHEDULED = "is_scheduled"

        /**
         * REPLACE restarts the delay on each call. With the default of 4 seconds, changes at t=0
         * and t=3 produce one run near t=7. A negative delay is clamped to zero. Exceptions from
         * enqueuing are swallowed, so callers get no error.
         */
        fun enqueueForPendingChange(context: Context, delaySeconds: Long = 4L) {
            try {
                val ctx = context.applicationContext
                if (!WebDavSyncPreferences.isConfigured(ctx)) return

                // Wi-Fi-only becomes UNMETERED, which also allows other unmetered networks.
                val wifiOnly = WebDavSyncPreferences.isWifiOnly(ctx)
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .build()

                val request = OneTimeWorkRequestBuilder<WebDavOneShotSyncWorker>()
                    .setConstraints(constraints)
                    .setInitialDelay(delaySeconds.coerceAtLeast(0L), TimeUnit.SECONDS)
                    .build()

                WorkManager.getInstance(ctx).enqueueUniqueWork(
                    WORK_NAME_CHANGE,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
            } catch (_: Exception) {
                // ignore
            }
        }

        /**
         * Cancels only the change-triggered request. A scheduled run, which is queued under its
         * own name, stays queued.
         */
        fun cancelPendingChangeWork(context: Context) {
            try {
                WorkManager.getInstance(context.applicationContext).cancelUniqueWork(WORK_NAME_CHANGE)
            } catch (_: Exception) {
                // ignore
            }
        }

        /**
         * Eine Sync-Runde im „Auto-Interval“: ohne Verzögerung, läuft wenn das Netz passt.
         */
        fun enqueueForScheduledSync(context: Context) {
            try {
                val ctx = context.applicationContext
                if (!WebDavSyncPreferences.isConfigured(ctx)) return

                val wifiOnly = WebDavSyncPreferences.isWifiOnly(ctx)
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .build()

                // There is no initial delay. The flag lets the worker sync even when nothing is
                // marked pending.
                val request = OneTimeWorkRequestBuilder<WebDavOneShotSyncWorker>()
                    .setConstraints(constraints)
                    .setInputData(workDataOf(KEY_IS_SCHEDULED to true))
                    .build()

                WorkManager.getInstance(ctx).enqueueUniqueWork(
                    WORK_NAME_SCHEDULED,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
            } catch (_: Exception) {
                // ignore
            }
        }
    }
}
