package com.example

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import com.example.data.AppDatabase
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Coalesces widget update requests: each trigger cancels the pending job and starts a new one
 * that runs after a short delay. A full update is used if any trigger in the batch asked for one.
 */
private suspend fun runTriggerUpdate(fullUpdate: Boolean, appContext: Context) {
    HabitWidgetProvider.debounceMutex.withLock {
        if (fullUpdate) HabitWidgetProvider.pendingFullUpdate = true
        // Cancelling under the lock keeps at most one pending job. Triggers within 25 ms of each
        // other merge into one update.
        HabitWidgetProvider.debounceUpdateJob?.cancel()
        HabitWidgetProvider.debounceUpdateJob = HabitWidgetProvider.widgetScope.launch {
            runDebouncedUpdate(appContext)
        }
    }
}

private suspend fun runDebouncedUpdate(appContext: Context) {
    delay(25L)
    // The flag is read and reset under the lock, so a full request that arrives after this point
    // stays pending for the next job.
    val useFull = HabitWidgetProvider.debounceMutex.withLock {
        val full = HabitWidgetProvider.pendingFullUpdate
        HabitWidgetProvider.pendingFullUpdate = false
        full
    }
    // The flag was already cleared above, so the update must not be cancelled by a newer trigger
    // now. Otherwise a full request could be dropped when the next trigger asks only for a partial
    // update.
    withContext(NonCancellable) {
        runWidgetUpdate(appContext, useFull)
    }
}

private suspend fun runWidgetUpdate(appContext: Context, useFull: Boolean) {
    try {
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val componentName = ComponentName(appContext, HabitWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        // With no widgets placed, there is nothing to update.
        if (appWidgetIds.isNotEmpty()) {
            HabitWidgetProvider().updateAllWidgetsSuspend(appContext, appWidgetManager, appWidgetIds, useFull)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private suspend fun rescheduleAllReminders(context: Context) {
    try {
        val db = AppDatabase.getDatabase(context)
        val allHabits = db.habitDao().getAllHabitsRaw()
        allHabits.forEach { NotificationHelper.scheduleAllHabitReminders(context, it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private suspend fun toggleHabitFromReceiver(context: Context, habitId: Int, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        HabitWidgetActions.performToggleHabit(context, habitId)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // The broadcast's async result is finished even when the action throws.
        pendingResult.finish()
    }
}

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
