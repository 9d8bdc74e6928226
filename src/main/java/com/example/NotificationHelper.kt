package com.example

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.data.AppDatabase
import com.example.data.Habit
import com.lanvavex.habits.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The app's alarms and notifications: each habit's reminder times, the daily reminder, the monthly
 * and yearly review and the daily smart insight. NotificationReceiver posts them when an alarm
 * fires and arms the next one.
 */
object NotificationHelper {
    const val CHANNEL_ID = "habit_reminders"
    const val ACTION_HABIT_REMINDER = "com.example.ACTION_HABIT_REMINDER"
    const val ACTION_DAILY_REMINDER = "com.example.ACTION_DAILY_REMINDER"
    const val ACTION_MONTHLY_REVIEW = "com.example.ACTION_MONTHLY_REVIEW"
    const val ACTION_YEARLY_REVIEW = "com.example.ACTION_YEARLY_REVIEW"
    const val ACTION_SMART_INSIGHT = "com.example.ACTION_SMART_INSIGHT"
    const val EXTRA_HABIT_ID = "habit_id"
    const val EXTRA_HOUR = "hour"
    const val EXTRA_MINUTE = "minute"

    /** Extras of the intent a tapped review notification opens MainActivity with (no month: yearly). */
    const val EXTRA_REVIEW_YEAR = "review_year"
    const val EXTRA_REVIEW_MONTH = "review_month"

    const val ID_DAILY_REMINDER = 1_000_001
    const val ID_MONTHLY_REVIEW = 1_000_002
    const val ID_YEARLY_REVIEW = 1_000_003
    const val ID_SMART_INSIGHT = 1_000_004

    private const val REVIEW_HOUR = 10
    private const val INSIGHT_HOUR = 9

    /** The view model's settings file. */
    internal fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)

    /** The main reminder time and each "HH:mm" of customReminders, as (hour, minute). */
    internal fun reminderTimes(habit: Habit): List<Pair<Int, Int>> =
        (listOf(habit.reminderHour to habit.reminderMinute) + habit.customReminders.split(",").mapNotNull { time ->
            val parts = time.trim().split(":")
            val hour = parts.getOrNull(0)?.toIntOrNull()
            val minute = parts.getOrNull(1)?.toIntOrNull()
            if (hour != null && minute != null) hour to minute else null
        }).filter { (hour, minute) -> hour in 0..23 && minute in 0..59 }.distinct()

    private fun broadcast(context: Context, action: String, extras: Intent.() -> Unit = {}): PendingIntent =
        PendingIntent.getBroadcast(
            context, 0,
            Intent(context, NotificationReceiver::class.java).setAction(action).apply(extras),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    // The data makes each habit and time an alarm of its own.
    private fun habitReminder(context: Context, habitId: Int, hour: Int, minute: Int): PendingIntent =
        broadcast(context, ACTION_HABIT_REMINDER) {
            data = Uri.parse("habits://reminder/$habitId/$hour/$minute")
            putExtra(EXTRA_HABIT_ID, habitId).putExtra(EXTRA_HOUR, hour).putExtra(EXTRA_MINUTE, minute)
        }

    /** The first of [first], step(first), ... at [hour]:[minute] that lies after now, as epoch millis. */
    private fun nextAfterNow(first: LocalDate, hour: Int, minute: Int = 0, step: (LocalDate) -> LocalDate): Long {
        val now = LocalDateTime.now()
        var date = first
        while (!date.atTime(hour, minute).isAfter(now)) date = step(date)
        return date.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    private fun daily(hour: Int, minute: Int) = nextAfterNow(LocalDate.now(), hour, minute) { it.plusDays(1) }

    private fun setAlarm(context: Context, triggerAt: Long, operation: PendingIntent) {
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
        // Exact when the app may set exact alarms; otherwise inexact, which may fire a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation)
        }
    }

    private fun cancel(context: Context, operation: PendingIntent) {
        context.getSystemService(AlarmManager::class.java)?.cancel(operation)
    }

    /** Arms each reminder time of [habit] for its next occurrence; none for a habit without reminders or archived. */
    fun scheduleAllHabitReminders(context: Context, habit: Habit) {
        if (!habit.reminderEnabled || habit.isArchived) {
            cancelAllHabitReminders(context, habit)
            return
        }
        reminderTimes(habit).forEach { (hour, minute) ->
            setAlarm(context, daily(hour, minute), habitReminder(context, habit.id, hour, minute))
        }
    }

    /** Cancels the alarms of [habit]'s reminder times as they stand in this copy of the habit. */
    fun cancelAllHabitReminders(context: Context, habit: Habit) {
        reminderTimes(habit).forEach { (hour, minute) -> cancel(context, habitReminder(context, habit.id, hour, minute)) }
    }

    /** The daily reminder about the habits still open today. */
    fun scheduleReminder(context: Context, hour: Int, minute: Int) {
        setAlarm(context, daily(hour, minute), broadcast(context, ACTION_DAILY_REMINDER) {
            putExtra(EXTRA_HOUR, hour).putExtra(EXTRA_MINUTE, minute)
        })
    }

    fun cancelReminder(context: Context) = cancel(context, broadcast(context, ACTION_DAILY_REMINDER))

    /**
     * Review notifications ("notifications_enabled"): the monthly one on the 1st of each month
     * ("monthly_review_enabled"), the yearly one on 1 January ("yearly_review_enabled").
     */
    fun scheduleReviewNotifications(context: Context) {
        val prefs = prefs(context)
        val enabled = prefs.getBoolean("notifications_enabled", true)
        val today = LocalDate.now()
        val monthly = broadcast(context, ACTION_MONTHLY_REVIEW)
        if (enabled && prefs.getBoolean("monthly_review_enabled", true)) {
            setAlarm(context, nextAfterNow(today.withDayOfMonth(1), REVIEW_HOUR) { it.plusMonths(1) }, monthly)
        } else {
            cancel(context, monthly)
        }
        val yearly = broadcast(context, ACTION_YEARLY_REVIEW)
        if (enabled && prefs.getBoolean("yearly_review_enabled", true)) {
            setAlarm(context, nextAfterNow(today.withDayOfYear(1), REVIEW_HOUR) { it.plusYears(1) }, yearly)
        } else {
            cancel(context, yearly)
        }
    }

    /** The daily smart insight of the day. */
    fun scheduleSmartInsightNotifications(context: Context) {
        setAlarm(context, daily(INSIGHT_HOUR, 0), broadcast(context, ACTION_SMART_INSIGHT))
    }

    fun cancelSmartInsightNotifications(context: Context) = cancel(context, broadcast(context, ACTION_SMART_INSIGHT))

    /** Arms every alarm from the stored habits and settings; alarms do not outlive a restart of the device. */
    suspend fun rescheduleAll(context: Context) {
        AppDatabase.getDatabase(context).habitDao().getAllHabitsRaw().forEach { scheduleAllHabitReminders(context, it) }
        val prefs = prefs(context)
        if (prefs.getBoolean("reminder_enabled", false)) {
            scheduleReminder(context, prefs.getInt("reminder_hour", 18), prefs.getInt("reminder_minute", 0))
        }
        scheduleReviewNotifications(context)
        if (prefs.getBoolean("insight_notifications_enabled", true)) scheduleSmartInsightNotifications(context)
    }

    /** Posts a notification whose tap opens MainActivity with [extras]. */
    internal fun post(context: Context, id: Int, title: String, text: String, extras: Intent.() -> Unit = {}) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        val language = prefs(context).getString("language", "en") ?: "en"
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(tr(language, "Erinnerungen", "შეხსენებები", "提醒", "Reminders", "Rappels"))
                .build()
        )
        val open = PendingIntent.getActivity(
            context, id,
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .apply(extras),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        manager.notify(
            id,
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        )
    }
}
