/*
 * Tracks which effective date the widget last showed and arranges a wake-up just after the next
 * day cutoff. markWidgetRendered records the date in a volatile field and in shared preferences.
 * isWidgetDateStale compares that record with the current effective date, reloading from
 * preferences when the field is blank. scheduleNextMidnightAlarm sets an alarm that broadcasts an
 * update action to HabitWidgetProvider shortly after the cutoff, then schedules
 * WidgetMidnightWorker a few seconds later as a second path.
 */
package com.example.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.HabitWidgetProvider
import com.example.data.EffectiveDateHelper
import com.example.workers.WidgetMidnightWorker

object WidgetAlarmHelper {
    private const val PREFS_NAME = "habits_settings"
    private const val KEY_LAST_WIDGET_RENDERED_DATE = "last_widget_rendered_date"

    @Volatile
    private var inMemoryLastRenderedDate: String = ""

    fun markWidgetRendered(context: Context, dateStr: String) {
        // The field is set before the preferences write, so the value held in this process changes
        // even when the write throws and the exception is swallowed.
        inMemoryLastRenderedDate = dateStr
        try {
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LAST_WIDGET_RENDERED_DATE, dateStr)
                .commit()
        } catch (_: Exception) {
        }
    }

    fun isWidgetDateStale(
        context: Context,
        currentEffectiveDate: String = EffectiveDateHelper.todayString(context)
    ): Boolean {
        // A blank field falls back to preferences, and a non-blank stored value is copied back
        // into the field for later calls.
        val cachedDate = inMemoryLastRenderedDate.takeIf { it.isNotBlank() } ?: run {
            try {
                context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_LAST_WIDGET_RENDERED_DATE, "")
                    .orEmpty()
                    .also { disk ->
                        if (disk.isNotBlank()) inMemoryLastRenderedDate = disk
                    }
            } catch (_: Exception) {
                ""
            }
        }
        // Any mismatch counts as stale, so a record from an earlier day, or a missing record, both
        // report stale.
        return cachedDate != currentEffectiveDate
    }

    fun scheduleNextMidnightAlarm(context: Context) {
        val appContext = context.applicationContext
        try {
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val intent = Intent(appContext, HabitWidgetProvider::class.java).apply {
                action = "com.example.widget.ACTION_UPDATE_HABITS"
            }
            // A fixed request code with FLAG_UPDATE_CURRENT makes each call replace the same
            // pending alarm instead of adding another one.
            val pendingIntent = android.app.PendingIntent.getBroadcast(
                appContext,
                998877,
                intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )
            
            val startHour = EffectiveDateHelper.getDayStartHour(appContext)
            val msUntilCutoff = EffectiveDateHelper.millisUntilNextCutoffZoned(offsetHours = startHour)
            // The extra 2000 ms lands the broadcast after the cutoff has passed; with the cutoff 3
            // hours away, the trigger is now plus 10,800,000 plus 2,000 ms.
            val triggerTime = System.currentTimeMillis() + msUntilCutoff + 2000L
            
            try { 
                // From Android 12 exact alarms need permission, so when canScheduleExactAlarms is
                // false the inexact while-idle alarm is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { 
                    if (alarmManager.canScheduleExactAlarms()) { 
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent) 
                    } else { 
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent) 
                    } 
                } else { 
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent) 
                } 
            } catch (_: SecurityException) { 
                // If exact scheduling throws SecurityException, an inexact alarm is tried; a
                // failure there is ignored and the worker is still scheduled.
                try { 
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent) 
                } catch (_: Exception) { 
                } 
            }
            
            // Worker runs 8 seconds after the alarm trigger time, but never sooner than 10 seconds from now
            val delayBufferMs = (triggerTime - System.currentTimeMillis() + 8000L).coerceAtLeast(10000L)
            // Runs whether or not an alarm was set; a trigger 60 s away gives a 68 s delay.
            WidgetMidnightWorker.scheduleRolloverAndWatchdog(appContext, delayBufferMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
