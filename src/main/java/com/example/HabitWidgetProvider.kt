/*
 * Runs the home-screen habit widget: it takes system and row-tap broadcasts, does their work on
 * one shared IO coroutine scope, and redraws every placed widget from the database. Update
 * requests from the rest of the app go through triggerUpdate, which uses debounceMutex,
 * debounceUpdateJob and pendingFullUpdate to merge a burst into one redraw about 25 ms after the
 * last request. Redraws go through renderWidgets while updateMutex is held;
 * refreshAfterActionLocked expects its caller to hold it already. A full update rebuilds the
 * layout, background, list adapter and click template, while a partial one only patches the header
 * and reloads the list rows. Receiver handlers call goAsync and pass the PendingResult along so
 * the broadcast stays alive until the coroutine is done.
 */
package com.example

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.RemoteViews
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.HabitCalculationEngine
import com.example.data.WidgetPreferences
import com.example.ui.HabitUiEngine
import com.example.widget.WidgetAlarmHelper
import com.example.widget.WidgetThemeHelper
import com.example.workers.WidgetMidnightWorker
import com.lanvavex.habits.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Coalesces widget update requests: each trigger cancels the pending job and starts a new one
 * that runs after a short delay. A full update is used if any trigger in the batch asked for one.
 */
private suspend fun runTriggerUpdate(fullUpdate: Boolean, appContext: Context) {
    // The lock makes setting the flag, cancelling and relaunching one step, so two racing triggers
    // cannot both cancel the same old job and leave two new ones running. Example: a full trigger,
    // then a partial one 10 ms later: the first job is cancelled during its delay, the flag stays
    // true, and the second job does one full update.
    HabitWidgetProvider.debounceMutex.withLock {
        if (fullUpdate) HabitWidgetProvider.pendingFullUpdate = true
        // A cancel only reaches a job that is still in its delay or waiting on the lock; once the
        // redraw has started under NonCancellable, it runs to the end.
        HabitWidgetProvider.debounceUpdateJob?.cancel()
        HabitWidgetProvider.debounceUpdateJob = HabitWidgetProvider.widgetScope.launch {
            runDebouncedUpdate(appContext)
        }
    }
}

private suspend fun runDebouncedUpdate(appContext: Context) {
    // This delay is the debounce window. A cancel here ends the job before it clears
    // pendingFullUpdate, so a requested full update carries over to the next job.
    delay(25L)
    // Reading and clearing the flag under the lock means a trigger that arrives after this point
    // sets the flag again for its own job and is not lost.
    val useFull = HabitWidgetProvider.debounceMutex.withLock {
        val full = HabitWidgetProvider.pendingFullUpdate
        HabitWidgetProvider.pendingFullUpdate = false
        full
    }
    // A newer trigger's cancel cannot stop a redraw halfway; the newer job simply redraws again
    // once its delay has passed.
    withContext(NonCancellable) {
        runWidgetUpdate(appContext, useFull)
    }
}

/**
 * Does nothing when no widget is placed. Errors are printed and dropped, so a failed redraw leaves
 * the next trigger free to try again.
 */
private suspend fun runWidgetUpdate(appContext: Context, useFull: Boolean) {
    try {
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val componentName = ComponentName(appContext, HabitWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        if (appWidgetIds.isNotEmpty()) {
            // A fresh provider instance is enough because updateAllWidgetsSuspend works only on
            // companion state.
            HabitWidgetProvider().updateAllWidgetsSuspend(appContext, appWidgetManager, appWidgetIds, useFull)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * An exception stops the loop, so habits after the failing one are not rescheduled in this pass;
 * the exception is only printed.
 */
private suspend fun rescheduleAllReminders(context: Context) {
    try {
        val db = AppDatabase.getDatabase(context)
        val allHabits = db.habitDao().getAllHabitsRaw()
        allHabits.forEach { NotificationHelper.scheduleAllHabitReminders(context, it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The finally ends the broadcast even when the toggle throws, so the receiver is never left
 * pending.
 */
private suspend fun toggleHabitFromReceiver(context: Context, habitId: Int, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        HabitWidgetActions.performToggleHabit(context, habitId)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}

/**
 * The delta is passed through unchanged; the caller supplies 1 when the intent carries none.
 */
private suspend fun adjustHabitFromReceiver(context: Context, habitId: Int, delta: Float, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        HabitWidgetActions.performDeltaHabit(context, habitId, delta)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}

private suspend fun toggleHabitFromAction(context: Context, habitId: Int, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        HabitWidgetActions.performToggleHabit(context, habitId)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}

/**
 * Home-screen widget: today's progress and perfect-day streak in the header, the habits and
 * folders in a list (HabitWidgetService). Row taps come back here as broadcasts.
 */
class HabitWidgetProvider : AppWidgetProvider() {

    /**
     * Always a full update, because the host may be showing freshly inflated views with no adapter
     * or click template yet.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Null when a host calls onUpdate directly instead of through a broadcast.
        val pendingResult: PendingResult? = goAsync()
        val appContext = context.applicationContext
        widgetScope.launch {
            try {
                updateAllWidgetsSuspend(appContext, appWidgetManager, appWidgetIds, true)
            } finally {
                // The safe call covers the null case noted above; otherwise finishing releases the
                // broadcast once the redraw ends, even if it threw.
                pendingResult?.finish()
            }
        }
    }

    /**
     * The platform calls this when the first instance of the widget is placed, so the day-start
     * alarm starts running then.
     */
    override fun onEnabled(context: Context) {
        WidgetAlarmHelper.scheduleNextMidnightAlarm(context)
    }

    /**
     * Called when the last instance is removed.
     */
    override fun onDisabled(context: Context) {
        WidgetMidnightWorker.cancelAll(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the when below handles only the custom and system actions.
        super.onReceive(context, intent)
        val appContext = context.applicationContext
        // Both ids default to -1 when the extra is missing and are passed on as they are.
        val habitId = intent.getIntExtra(EXTRA_HABIT_ID, -1)
        val folderId = intent.getIntExtra(EXTRA_FOLDER_ID, -1)
        when (intent.action) {
            // Day-start alarm: redraw for the new day and arm the next one.
            ACTION_UPDATE_HABITS -> launchAsync {
                try {
                    // The inner try lets the next day-start alarm be armed even when the redraw
                    // fails, so the widget does not get stuck on an old day.
                    try {
                        refreshWidgetsNowSuspend(appContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    WidgetAlarmHelper.scheduleNextMidnightAlarm(appContext)
                } finally {
                    it.finish()
                }
            }
            // Alarms don't survive a reboot or an update of the app.
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> launchAsync {
                try {
                    // The redraw runs last, after reminders and the alarm are set up again; finish
                    // still runs if a step throws.
                    rescheduleAllReminders(appContext)
                    WidgetAlarmHelper.scheduleNextMidnightAlarm(appContext)
                    refreshWidgetsNowSuspend(appContext)
                } finally {
                    it.finish()
                }
            }
            ACTION_TOGGLE_HABIT -> launchAsync { toggleHabitFromReceiver(appContext, habitId, it) }
            ACTION_DELTA_HABIT -> launchAsync {
                adjustHabitFromReceiver(appContext, habitId, intent.getFloatExtra(EXTRA_DELTA, 1f), it)
            }
            // These handlers get the PendingResult and are responsible for finishing it.
            ACTION_TOGGLE_FOLDER_COMPLETION -> launchAsync { habitWidgetFolderCompletion(appContext, folderId, it) }
            ACTION_TOGGLE_FOLDER_COLLAPSE -> launchAsync { habitWidgetFolderCollapse(appContext, folderId, it) }
            ACTION_OPEN_HABIT -> launchAsync {
                habitWidgetOpenHabit(AppDatabase.getDatabase(appContext), habitId, appContext, it)
            }
        }
    }

    /**
     * goAsync must be called here, on the receiving thread while onReceive is still running,
     * before the work moves into the coroutine; the block must call finish.
     */
    private fun launchAsync(block: suspend (PendingResult) -> Unit) {
        val pendingResult = goAsync()
        widgetScope.launch { block(pendingResult) }
    }

    suspend fun updateAllWidgetsSuspend(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        fullUpdate: Boolean
    ) {
        // Holding updateMutex keeps a redraw from running alongside a widget action's
        // read-modify-write.
        updateMutex.withLock { renderWidgets(context, appWidgetManager, appWidgetIds, fullUpdate) }
    }

    companion object {
        const val ACTION_UPDATE_HABITS = "com.example.widget.ACTION_UPDATE_HABITS"
        const val ACTION_TOGGLE_HABIT = "com.example.widget.ACTION_TOGGLE_HABIT"
        const val ACTION_DELTA_HABIT = "com.example.widget.ACTION_DELTA_HABIT"
        const val ACTION_TOGGLE_FOLDER_COMPLETION = "com.example.widget.ACTION_TOGGLE_FOLDER_COMPLETION"
        const val ACTION_TOGGLE_FOLDER_COLLAPSE = "com.example.widget.ACTION_TOGGLE_FOLDER_COLLAPSE"
        const val ACTION_OPEN_HABIT = "com.example.widget.ACTION_OPEN_HABIT"
        const val EXTRA_HABIT_ID = "com.example.widget.EXTRA_HABIT_ID"
        const val EXTRA_FOLDER_ID = "com.example.widget.EXTRA_FOLDER_ID"
        const val EXTRA_DELTA = "com.example.widget.EXTRA_DELTA"

        /** Held for every read-modify-write of the widget's data and for each redraw. */
        val updateMutex = Mutex()
        /**
         * Guards pendingFullUpdate and debounceUpdateJob together, so they change as one unit.
         */
        val debounceMutex = Mutex()
        @Volatile
        var pendingFullUpdate = false
        /**
         * The latest debounced redraw job; it is read and replaced only under debounceMutex.
         */
        var debounceUpdateJob: Job? = null
        /**
         * SupervisorJob keeps one failed coroutine from cancelling the scope for every later
         * broadcast; IO suits the database reads.
         */
        val widgetScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * Redraws all widgets soon. refreshData (new day, restored or synced data) and forceAll
         * (theme, scale, opacity) rebuild the whole widget; otherwise the header and list are
         * refreshed in place.
         */
        fun triggerUpdate(context: Context, refreshData: Boolean = false, forceAll: Boolean = false) {
            val appContext = context.applicationContext
            // Either flag asks for a full update. Example: refreshData = false, forceAll = true
            // gives a full update.
            widgetScope.launch { runTriggerUpdate(refreshData || forceAll, appContext) }
        }

        /** Full redraw now, without the debounce. */
        suspend fun refreshWidgetsNowSuspend(context: Context) {
            val appContext = context.applicationContext
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            // Unlike the debounced path, there is no empty check: with no widgets the data is
            // still read and markWidgetRendered still runs.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(appContext, HabitWidgetProvider::class.java))
            HabitWidgetProvider().updateAllWidgetsSuspend(appContext, appWidgetManager, appWidgetIds, true)
        }

        /** Redraw after a widget action; the caller already holds [updateMutex]. */
        suspend fun refreshAfterActionLocked(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            // Always a partial redraw and takes no lock, so calling it without updateMutex held
            // loses the serialization.
            renderWidgets(context, appWidgetManager, appWidgetIds, false)
        }

        private suspend fun renderWidgets(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray,
            fullUpdate: Boolean
        ) {
            val dao = AppDatabase.getDatabase(context).habitDao()
            val today = EffectiveDateHelper.todayString(context)
            // Archived habits count toward neither progress nor streak; the logs are passed
            // unfiltered.
            val habits = dao.getAllHabitsRaw().filter { !it.isArchived }
            val logs = dao.getAllLogsRaw()
            // completed and total feed the progress bar as progress and max. Example: 3 of 5 done
            // shows a 60 % bar.
            val (completed, total) = HabitUiEngine.calculateTodayProgress(habits, logs, today)
            val streak = HabitCalculationEngine.calculatePerfectDaysStats(habits, logs, today).currentStreak
            val isDark = WidgetThemeHelper.isWidgetInDarkMode(context)
            val isEInk = WidgetThemeHelper.isEInkMode(context)
            val scale = WidgetPreferences.getWidgetScale(context)
            // With the default 0.9 the background alpha becomes (0.9 × 255).toInt() = 229.
            val opacity = context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE).getFloat("widget_opacity", 0.9f)
            // Posted to the main thread: a host in this process (Robolectric's) inflates the views there.
            Handler(Looper.getMainLooper()).post { for (appWidgetId in appWidgetIds) {
                val views = RemoteViews(context.packageName, if (isDark) R.layout.habit_widget else R.layout.habit_widget_light)
                views.setProgressBar(R.id.widget_progress_bar, total, completed, false)
                views.setTextViewText(R.id.widget_streak_text, streak.toString())
                views.setTextViewTextSize(R.id.widget_streak_text, TypedValue.COMPLEX_UNIT_SP, 12f * scale)
                // The streak badge lights up once every habit of the day is done.
                views.setInt(
                    R.id.widget_streak_container, "setBackgroundResource", when {
                        isEInk -> R.drawable.widget_streak_bg_eink
                        // The total > 0 check stops an empty habit list from lighting the badge,
                        // since 0 == 0 would otherwise count as all done.
                        total > 0 && completed == total -> if (isDark) R.drawable.widget_streak_bg_active else R.drawable.widget_streak_bg_light_active
                        else -> if (isDark) R.drawable.widget_streak_bg else R.drawable.widget_streak_bg_light
                    }
                )
                if (fullUpdate) {
                    views.setImageViewResource(
                        R.id.widget_bg_image, when {
                            isEInk -> R.drawable.widget_item_normal_bg_eink
                            isDark -> R.drawable.widget_item_normal_bg
                            else -> R.drawable.widget_item_normal_bg_light
                        }
                    )
                    views.setInt(R.id.widget_bg_image, "setImageAlpha", (opacity * 255).toInt())
                    // The data URI keeps one list adapter per widget.
                    val serviceIntent = Intent(context, HabitWidgetService::class.java)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
                    views.setRemoteAdapter(R.id.widget_habits_list, serviceIntent)
                    // Rows fill in the action and extras (HabitWidgetItemFactory).
                    val template = PendingIntent.getBroadcast(
                        context, appWidgetId, Intent(context, HabitWidgetProvider::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                    // Using appWidgetId as the request code gives each widget its own
                    // PendingIntent; FLAG_MUTABLE lets each row's fill-in intent add its action
                    // and extras.
                    views.setPendingIntentTemplate(R.id.widget_habits_list, template)
                    // Replaces the widget's whole view state, including the adapter and template
                    // set above.
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                } else {
                    // Merges only the header changes into the views the host already shows,
                    // keeping the existing adapter and template.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
                }
                // In both cases the list's factory is told to reload its rows, so habit changes
                // appear without a full rebuild.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_habits_list)
            } }
            // This runs right after posting, so the day can be recorded as rendered before the
            // main thread has applied the views.
            WidgetAlarmHelper.markWidgetRendered(context, today)
        }
    }
}
