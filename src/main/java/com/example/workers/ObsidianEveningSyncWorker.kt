/*
 * Runs one Obsidian daily-note sync for the effective current date from EffectiveDateHelper.
 * Missing folder settings and disabled evening sync end in success, so WorkManager does not repeat
 * the job for either reason.
 */
package com.example.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.data.EffectiveDateHelper
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.data.obsidian.ObsidianSyncResult

class ObsidianEveningSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        if (ObsidianDailyNotesManager.getFolderUri(applicationContext).isNullOrBlank()) {
            return Result.success()
        }

        if (!ObsidianDailyNotesManager.isEveningSyncEnabled(applicationContext)) {
            return Result.success()
        }

        val today = EffectiveDateHelper.today(applicationContext)
        val result = ObsidianDailyNotesManager.syncDate(applicationContext, today)
        // A sync error returns retry, so WorkManager runs this job again with backoff. Only
        // Success ends it for good.
        return when (result) {
            is ObsidianSyncResult.Success -> Result.success()
            is ObsidianSyncResult.Error -> Result.retry()
        }
    }
}
