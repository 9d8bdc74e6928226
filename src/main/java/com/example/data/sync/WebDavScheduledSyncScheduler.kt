package com.example.data.sync

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.WebDavSyncAlarmReceiver
import com.example.workers.WebDavOneShotSyncWorker
import java.time.LocalDate
import java.time.ZoneId

/**
 * Sync at fixed daily times (WebDavSyncPreferences.getScheduledSyncTimes). One alarm is armed for
 * the next time; WebDavSyncAlarmReceiver calls scheduleAll again when it fires, which arms the one
 * after it.
 */
object WebDavScheduledSyncScheduler {
    private const val REQUEST_CODE = 774411

    fun scheduleAll(context: Context) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val times = WebDavSyncPreferences.getScheduledSyncTimes(appContext)
        val now = System.currentTimeMillis()
        // The earliest slot after now, today or tomorrow.
        val next = times.map { (h, m) ->
            Triple(h, m, slotMillis(LocalDate.now(), h, m).takeIf { it > now } ?: slotMillis(LocalDate.now().plusDays(1), h, m))
        }.minByOrNull { it.third }
        if (next == null || !WebDavSyncPreferences.isConfigured(appContext) || !WebDavSyncPreferences.isScheduledSyncEnabled(appContext)) {
            alarmManager.cancel(pendingIntent(appContext, 0, 0))
            return
        }
        val pending = pendingIntent(appContext, next.first, next.second)
        // Without the exact-alarm permission the inexact alarm may fire late, never early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.third, pending)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.third, pending)
        }
    }

    /**
     * When today's latest passed slot has had no successful sync since (device off, alarm
     * dropped), queues the scheduled one-shot sync once for that slot.
     */
    fun catchUpIfMissedToday(context: Context) {
        val appContext = context.applicationContext
        if (!WebDavSyncPreferences.isConfigured(appContext) || !WebDavSyncPreferences.isScheduledSyncEnabled(appContext)) return
        val now = System.currentTimeMillis()
        val missedSlot = WebDavSyncPreferences.getScheduledSyncTimes(appContext)
            .map { (h, m) -> slotMillis(LocalDate.now(), h, m) }
            .filter { it <= now }
            .maxOrNull() ?: return
        if (WebDavSyncPreferences.getLastSyncTimestamp(appContext) >= missedSlot) return
        if (WebDavSyncPreferences.getLastScheduledCatchUpMs(appContext) >= missedSlot) return
        WebDavSyncPreferences.setLastScheduledCatchUpMs(appContext, now)
        WebDavOneShotSyncWorker.enqueueForScheduledSync(appContext)
    }

    private fun slotMillis(day: LocalDate, hour: Int, minute: Int): Long =
        day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    // One request code: FLAG_UPDATE_CURRENT replaces the armed alarm and its extras.
    private fun pendingIntent(context: Context, hour: Int, minute: Int): PendingIntent {
        val intent = Intent(context, WebDavSyncAlarmReceiver::class.java)
            .setAction(WebDavSyncAlarmReceiver.ACTION_SCHEDULED_WEBDAV_SYNC)
            .putExtra(WebDavSyncAlarmReceiver.EXTRA_HOUR, hour)
            .putExtra(WebDavSyncAlarmReceiver.EXTRA_MINUTE, minute)
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
