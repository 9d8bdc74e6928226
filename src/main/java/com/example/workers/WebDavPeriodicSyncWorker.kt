/*
 * Keeps one periodic WebDAV sync job registered with WorkManager, with the interval and network
 * rule supplied by the caller. schedule cancels the job for intervals of zero or less; otherwise
 * it registers the job under a single unique name. On each run the worker syncs unless WebDAV is
 * unconfigured, and it retries on offline or network errors.
 */
package com.example.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.data.sync.SyncResult
import com.example.data.sync.WebDavSyncManager
import com.example.data.sync.WebDavSyncPreferences
import java.util.concurrent.TimeUnit

/**
 * Hintergrund-Sync per [PeriodicWorkRequest] (WorkManager).
 * Zeitintervall ist in Minuten wählbar (mindestens 15 min); bei 0 oder weniger wird der Job abgemeldet.
 */
class WebDavPeriodicSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        if (!WebDavSyncPreferences.isConfigured(applicationContext)) {
            return Result.success()
        }
        // Unlike the one-shot worker, there is no pending check here, so each configured run
        // attempts a sync.
        return when (val result = WebDavSyncManager.sync(applicationContext, false)) {
            is SyncResult.Success -> Result.success()
            is SyncResult.Offline -> Result.retry()
            is SyncResult.NetworkError -> Result.retry()
            else -> Result.failure()
        }
    }

    companion object {
        private const val WORK_NAME = "WebDavPeriodicSyncWork"

        fun schedule(context: Context, intervalMinutes: Int, wifiOnly: Boolean) {
            val wm = WorkManager.getInstance(context)
            if (intervalMinutes <= 0) {
                wm.cancelUniqueWork(WORK_NAME)
                return
            }
            // Intervals below 15 minutes are raised to 15. For example, 5 becomes 15 while 30
            // stays 30.
            val minutes = maxOf(intervalMinutes.toLong(), 15L)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(false)
                .build()
            val request = PeriodicWorkRequestBuilder<WebDavPeriodicSyncWorker>(
                minutes,
                TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .build()
            // UPDATE applies the new interval and constraints to an already registered job instead
            // of adding a second one.
            wm.enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                request
            )
        }

        /**
         * This has the same effect as calling schedule with an interval of zero.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
