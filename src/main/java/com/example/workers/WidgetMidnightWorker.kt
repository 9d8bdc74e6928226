package com.example.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.HabitWidgetProvider
import com.example.data.EffectiveDateHelper
import com.example.widget.WidgetAlarmHelper
import java.util.concurrent.TimeUnit

class WidgetMidnightWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        try {
            // Check if the date is genuinely stale before triggering widget updates
            val todayDate = EffectiveDateHelper.todayString(applicationContext)
            // Both the one-time rollover run and every hourly watchdog run execute this worker, so
            // the check keeps hourly runs from refreshing widgets when the day has not changed.
            if (WidgetAlarmHelper.isWidgetDateStale(applicationContext, todayDate)) {
                // Force widget rollover update
                HabitWidgetProvider.refreshWidgetsNowSuspend(applicationContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning success stops WorkManager from retrying, and this path also skips
            // rescheduling the alarm below.
            return Result.success()
        }

        // Reschedule the next midnight checkpoint alarm
        try {
            // This runs after every run, stale or not, so each hourly run also re-arms the next
            // midnight alarm.
            WidgetAlarmHelper.scheduleNextMidnightAlarm(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }

    companion object {
        private const val ROLLOVER_WORK_NAME = "WidgetMidnightRolloverWork"
        private const val PERIODIC_WORK_NAME = "WidgetMidnightStalenessCheckWork"

        /**
         * Enqueues a one-time work request to run after the given delay (at least five seconds)
         * to trigger the widget rollover, and a periodic watchdog that runs once every hour.
         */
        fun scheduleRolloverAndWatchdog(context: Context, delayMillis: Long) {
            try {
                val workManager = WorkManager.getInstance(context.applicationContext)

                // 1. One-time request to fire after the midnight boundary
                val oneTimeRequest = OneTimeWorkRequestBuilder<WidgetMidnightWorker>()
                    .setInitialDelay(delayMillis.coerceAtLeast(5000L), TimeUnit.MILLISECONDS)
                    .build()

                // REPLACE makes the latest call's delay win; a zero or negative delay was raised
                // to 5000 ms above.
                workManager.enqueueUniqueWork(
                    ROLLOVER_WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    oneTimeRequest
                )

                // 2. Periodic request running hourly to check for missed midnight rollovers
                val periodicRequest = PeriodicWorkRequestBuilder<WidgetMidnightWorker>(
                    1L, TimeUnit.HOURS
                ).build()

                // KEEP leaves an existing hourly schedule untouched, so repeated calls do not
                // restart its period.
                workManager.enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    periodicRequest
                )
            } catch (e: Exception) {
                // Keep silent
            }
        }

        /**
         * Cancels the midnight rollover and watchdog work.
         */
        fun cancelAll(context: Context) {
            try {
                val workManager = WorkManager.getInstance(context.applicationContext)
                workManager.cancelUniqueWork(ROLLOVER_WORK_NAME)
                workManager.cancelUniqueWork(PERIODIC_WORK_NAME)
            } catch (e: Exception) {
                // Keep silent
            }
        }
    }
}
