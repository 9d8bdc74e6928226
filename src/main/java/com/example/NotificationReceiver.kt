/*
 * Handles the alarm and boot broadcasts sent to NotificationReceiver. onReceive passes each intent
 * to handleNotificationAlarm on an IO coroutine and keeps the broadcast open with goAsync until
 * that work ends. handleNotificationAlarm reads the language preference, the habit DAO and today's
 * effective date, then branches on the intent action. Apart from a missing habit or switched-off
 * insights, each alarm branch re-arms its next alarm before checking whether anything is worth
 * posting, so an early return does not end the series. The per-habit and daily reminders share
 * isOpenToday to decide whether a habit still needs doing today.
 */
package com.example

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog
import com.example.data.PeriodicStreakCalculator
import com.example.data.getLogStatus
import com.example.data.habitStartLocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.Locale

/** Posts the notification of a NotificationHelper alarm and arms the next one. */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The application context outlives this receiver call, so the coroutine uses it instead of
        // the receiver's context.
        val appContext = context.applicationContext
        // goAsync keeps the broadcast alive while the database is read.
        val pendingResult: PendingResult? = goAsync()
        // A new IO scope for each broadcast keeps the database reads off the main thread that
        // onReceive runs on.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                handleNotificationAlarm(appContext, intent)
            } catch (e: Exception) {
                // A failure is only logged, and the finally block still ends the broadcast.
                e.printStackTrace()
            } finally {
                // finish has to run on every path, including the early returns inside
                // handleNotificationAlarm, or the broadcast stays pending until the system times
                // it out.
                pendingResult?.finish()
            }
        }
    }
}

/** Whether [habit] is due today and not yet done, paused or failed. */
private fun isOpenToday(habit: Habit, today: String, logs: List<HabitLog>): Boolean {
    // Callers may pass the logs of all habits, as the daily branch does after reading them once,
    // so they are narrowed to this habit first.
    val habitLogs = logs.filter { it.habitId == habit.id }
    // The periodic-target result is computed from this habit's logs alone and passed on to
    // getLogStatus.
    val satisfied = PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, today, habitLogs)
    // Today's log, if there is one, and the habit's start date as an ISO string go in. Only the
    // status "PENDING" counts as open, and any other status means nothing is posted.
    return getLogStatus(habit, habitLogs.firstOrNull { it.date == today }, today, habitStartLocalDate(habit).toString(), today, satisfied, habitLogs) == "PENDING"
}

/**
 * Runs on the IO coroutine that onReceive started. Every return ends the work, and the finally
 * block there then finishes the broadcast.
 */
private suspend fun handleNotificationAlarm(context: Context, intent: Intent) {
    val prefs = NotificationHelper.prefs(context)
    // Falls back to "en" both when the key is missing and when null is stored.
    val language = prefs.getString("language", "en") ?: "en"
    val dao = AppDatabase.getDatabase(context).habitDao()
    // A single date string is shared by every branch, so all of the checks refer to the same
    // effective day.
    val today = EffectiveDateHelper.todayString(context)
    when (intent.action) {
        // Alarms do not survive a reboot, so all of them are set again here and nothing is posted.
        Intent.ACTION_BOOT_COMPLETED -> NotificationHelper.rescheduleAll(context)
        NotificationHelper.ACTION_HABIT_REMINDER -> {
            // A missing extra gives -1. If no habit has that id, the alarm is dropped without
            // re-arming anything.
            val habit = dao.getHabitByIdSuspend(intent.getIntExtra(NotificationHelper.EXTRA_HABIT_ID, -1)) ?: return
            // Arms the habit's times for their next occurrence (an archived or silenced habit's are cancelled).
            NotificationHelper.scheduleAllHabitReminders(context, habit)
            // The hour and minute this alarm was set for, paired so they can be matched against
            // the habit's current reminder times.
            val time = intent.getIntExtra(NotificationHelper.EXTRA_HOUR, -1) to intent.getIntExtra(NotificationHelper.EXTRA_MINUTE, -1)
            // A time that is no longer among the habit's reminder times marks a stale alarm, such
            // as one set for 8:00 after the reminder moved to 9:00, and it posts nothing.
            if (habit.isArchived || !habit.reminderEnabled || time !in NotificationHelper.reminderTimes(habit)) return
            // Reads only this habit's logs. The notification id is the habit id, so each habit
            // gets its own notification.
            if (isOpenToday(habit, today, dao.getLogsForHabitRaw(habit.id))) {
                NotificationHelper.post(context, habit.id, habit.name, tr(language,
                    "Zeit für deine Gewohnheit!", "დროა შენი ჩვევისთვის!", "该完成这个习惯了！",
                    "Time for your habit!", "C'est l'heure de votre habitude !"))
            }
        }
        NotificationHelper.ACTION_DAILY_REMINDER -> {
            // Re-armed at the time the intent carries, or at 18:00 when the extras are missing.
            NotificationHelper.scheduleReminder(context,
                intent.getIntExtra(NotificationHelper.EXTRA_HOUR, 18), intent.getIntExtra(NotificationHelper.EXTRA_MINUTE, 0))
            val logs = dao.getAllLogsRaw()
            // Counts the habits that are not archived, not finished goals and still pending today.
            // For example, three such habits with one already done today give open = 2.
            val open = dao.getAllHabitsRaw()
                .count { !it.isArchived && !(it.isFinishable && it.isCompletedGoal) && isOpenToday(it, today, logs) }
            // Nothing is posted when no habit is open.
            if (open > 0) {
                NotificationHelper.post(context, NotificationHelper.ID_DAILY_REMINDER,
                    tr(language, "Deine Gewohnheiten warten", "შენი ჩვევები გელოდება", "你的习惯在等你", "Your habits are waiting", "Vos habitudes vous attendent"),
                    tr(language, "Heute noch offene Gewohnheiten: $open", "დღეს დარჩენილი ჩვევები: $open",
                        "今天还有 $open 个习惯未完成。", "Habits still open today: $open", "Habitudes encore à faire aujourd'hui : $open"))
            }
        }
        NotificationHelper.ACTION_MONTHLY_REVIEW -> {
            // The review alarms are re-armed before the log check below can return.
            NotificationHelper.scheduleReviewNotifications(context)
            // The review of the month just ended, if anything was logged in it.
            val month = LocalDate.now().minusMonths(1)
            // Log dates are compared as text, so the prefix is the zero-padded year and month, for
            // example "2025-03" for March 2025. Locale.US keeps the digits ASCII.
            val prefix = "%04d-%02d".format(Locale.US, month.year, month.monthValue)
            if (dao.getAllLogsRaw().none { it.date.startsWith(prefix) }) return
            val name = SmartInsightEngine.monthLabel(month, language)
            NotificationHelper.post(context, NotificationHelper.ID_MONTHLY_REVIEW,
                tr(language, "Dein Monatsrückblick ist fertig!", "შენი თვის მიმოხილვა მზადაა!", "你的月度回顾已就绪！", "Your Monthly Review is Ready!"),
                tr(language, "Sieh dir an, wie dein $name gelaufen ist.", "ნახე, როგორ ჩაიარა $name-მა.", "看看你的 $name 过得怎么样。",
                    "See how your $name went.", "Découvrez comment s'est passé votre mois de $name.")
            ) {
                // The trailing block adds the year and month of the review this notification
                // refers to.
                putExtra(NotificationHelper.EXTRA_REVIEW_YEAR, month.year)
                putExtra(NotificationHelper.EXTRA_REVIEW_MONTH, month.monthValue)
            }
        }
        NotificationHelper.ACTION_YEARLY_REVIEW -> {
            NotificationHelper.scheduleReviewNotifications(context)
            // The year just ended, by system date: in 2025 the check looks for log dates starting
            // with "2024-".
            val year = LocalDate.now().year - 1
            if (dao.getAllLogsRaw().none { it.date.startsWith("$year-") }) return
            NotificationHelper.post(context, NotificationHelper.ID_YEARLY_REVIEW,
                tr(language, "Dein Jahresrückblick ist fertig!", "შენი წლის მიმოხილვა მზადაა!", "你的年度回顾已就绪！", "Your Year in Review is Ready!"),
                tr(language, "Erlebe dein Jahr $year noch einmal: Gewohnheiten, Serien und Höhepunkte.",
                    "გაიხსენე შენი $year წელი: ჩვევები, სერიები და მიღწევები.", "回顾你的 $year 年：习惯、连续记录与高光时刻。",
                    "Relive your $year: habits, streaks and highlights.", "Revivez votre année $year : habitudes, séries et temps forts.")
            ) {
                // A yearly review carries only the year extra.
                putExtra(NotificationHelper.EXTRA_REVIEW_YEAR, year)
            }
        }
        NotificationHelper.ACTION_SMART_INSIGHT -> {
            // This return comes before the re-arming, so the chain of insight alarms ends here
            // while the setting is off.
            if (!prefs.getBoolean("insight_notifications_enabled", true)) return
            NotificationHelper.scheduleSmartInsightNotifications(context)
            val logs = dao.getAllLogsRaw()
            // Below the unlock threshold nothing is posted, but the next alarm is already armed.
            if (!SmartInsightEngine.hasUnlockedSmartInsights(logs)) return
            val habits = dao.getAllHabitsRaw().filter { !it.isArchived }
            // Perfect-day stats over the non-archived habits supply the current streak and
            // completion rate that the engine's streak and rate rules test.
            val stats = HabitCalculationEngine.calculatePerfectDaysStats(habits, logs, today)
            // isMonthEndWindow is always true here, so a monthly review prompt can be chosen on
            // any of the first seven days of a month.
            val insights = SmartInsightEngine.generateInsights(
                context = context,
                habits = habits,
                logs = logs,
                language = language,
                // The placeholder name counts as no name, as in the view model.
                userName = (prefs.getString("user_name", "") ?: "").takeIf { it != "ExampleUser" } ?: "",
                dateString = today,
                currentStreak = stats.currentStreak,
                completionRate = stats.completionRatePercent,
                dismissedReviews = prefs.getStringSet("dismissed_reviews", emptySet()) ?: emptySet(),
                isMonthEndWindow = true
            )
            // When no insight holds, the result is null and nothing is recorded or posted.
            val insight = SmartInsightEngine.selectBestInsight(insights, today) ?: return
            // Storing today's date for this type makes generateInsights lower its priority by 40
            // on each of the next three days.
            SmartInsightEngine.recordInsightTypeShown(context, insight.type, today)
            NotificationHelper.post(context, NotificationHelper.ID_SMART_INSIGHT,
                tr(language, "Neuer Smart Insight 💡", "ახალი ჭკვიანი მინიშნება 💡", "新的智能洞察 💡", "New Smart Insight 💡"),
                insight.text
            ) {
                // Only review prompts carry these values. A yearly prompt has no month, and other
                // insights post without extras.
                insight.reviewYear?.let { putExtra(NotificationHelper.EXTRA_REVIEW_YEAR, it) }
                insight.reviewMonth?.let { putExtra(NotificationHelper.EXTRA_REVIEW_MONTH, it) }
            }
        }
    }
}
