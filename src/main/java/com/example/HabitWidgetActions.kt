/*
 * Applies widget taps to today's habit logs: toggling one habit, adding a delta to one habit's
 * value, or switching completion for every habit in a folder. Each action collects the widget ids
 * first, then holds HabitWidgetProvider.updateMutex while it reads through the DAO, writes the
 * change, updates the sync tombstones for today's log, refreshes the widgets and notifies the
 * WebDAV auto-sync observer. Tombstones are keyed by both the habit's syncUuid (when not blank)
 * and its numeric id, so both keys for a log stay in step.
 */
package com.example

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.HabitLog
import com.example.data.sync.SyncTombstoneManager
import com.example.ui.HabitUiEngine

import kotlinx.coroutines.sync.withLock

object HabitWidgetActions {

    /**
     * Toggles today's log for one habit. The periodic-target state is passed into
     * toggleHabitTransaction together with the habit's type, target and minimal value. The
     * tombstones are then set from the log actually stored afterwards.
     */
    suspend fun performToggleHabit(context: Context, habitId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, HabitWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        HabitWidgetProvider.updateMutex.withLock {
            val db = AppDatabase.getDatabase(context)
            val dao = db.habitDao()
            // An unknown id returns from the whole function, and withLock still releases the mutex
            // on this return.
            val habit = dao.getHabitByIdSuspend(habitId) ?: return

            val dateStr = EffectiveDateHelper.todayString(context)
            val allLogs = dao.getAllLogsRaw()
            // This runs before the toggle, so isTargetMet reflects the logs as they were before
            // this tap.
            val isTargetMet = com.example.data.PeriodicStreakCalculator.isPeriodicTargetSatisfiedWithoutDate(
                habit, dateStr, allLogs
            )
            dao.toggleHabitTransaction(
                habitId = habitId,
                dateString = dateStr,
                isNegative = habit.isNegative,
                habitType = habit.type,
                targetValue = habit.targetValue,
                isTargetMet = isTargetMet,
                minimalViableValue = habit.minimalViableValue
            )
            
            // Today's log is read back after the transaction, so the tombstone choice follows the
            // stored result instead of predicting what the transaction did. Only the first log for
            // the date is checked.
            val logsAfter = dao.getLogsForHabitOnDate(habitId, dateStr)
            val logAfter = logsAfter.firstOrNull()
            val syncUuid = habit.syncUuid
            // A log with value 0, not paused and not minimal-viable counts as empty, just like no
            // log. For example, value 0f with isPaused false records tombstones, while value 0f
            // with isPaused true removes them.
            if (logAfter == null || (logAfter.value == 0f && !logAfter.isPaused && !logAfter.isMinimalViable)) {
                if (syncUuid.isNotBlank()) com.example.data.sync.SyncTombstoneManager.recordLogTombstone(context, syncUuid, dateStr)
                com.example.data.sync.SyncTombstoneManager.recordLogTombstone(context, habitId.toString(), dateStr)
            } else {
                if (syncUuid.isNotBlank()) com.example.data.sync.SyncTombstoneManager.removeTombstone(context, "LOG", "${syncUuid}_$dateStr")
                com.example.data.sync.SyncTombstoneManager.removeTombstone(context, "LOG", "${habitId}_$dateStr")
            }
            // The widgets are redrawn inside the lock and after the database and tombstone writes,
            // so the redraw sees the new state.
            HabitWidgetProvider.refreshAfterActionLocked(context, appWidgetManager, appWidgetIds)
            // Sync is notified last, once every local write for this action is done.
            com.example.data.sync.WebDavAutoSyncObserver.notifyChange(context, instantOverride = true)
        }
    }

    /**
     * Adds delta to today's value through deltaHabitTransaction, passing the habit's target and
     * negativity. The tombstones are then settled by the same rule that the toggle uses.
     */
    suspend fun performDeltaHabit(context: Context, habitId: Int, delta: Float) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, HabitWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        HabitWidgetProvider.updateMutex.withLock {
            val db = AppDatabase.getDatabase(context)
            val dao = db.habitDao()
            val habit = dao.getHabitByIdSuspend(habitId) ?: return

            val dateStr = EffectiveDateHelper.todayString(context)
            dao.deltaHabitTransaction(habitId, dateStr, delta, habit.targetValue, habit.isNegative)
            
            val logsAfter = dao.getLogsForHabitOnDate(habitId, dateStr)
            val logAfter = logsAfter.firstOrNull()
            val syncUuid = habit.syncUuid
            if (logAfter == null || (logAfter.value == 0f && !logAfter.isPaused && !logAfter.isMinimalViable)) {
                if (syncUuid.isNotBlank()) com.example.data.sync.SyncTombstoneManager.recordLogTombstone(context, syncUuid, dateStr)
                com.example.data.sync.SyncTombstoneManager.recordLogTombstone(context, habitId.toString(), dateStr)
            } else {
                if (syncUuid.isNotBlank()) com.example.data.sync.SyncTombstoneManager.removeTombstone(context, "LOG", "${syncUuid}_$dateStr")
                com.example.data.sync.SyncTombstoneManager.removeTombstone(context, "LOG", "${habitId}_$dateStr")
            }
            HabitWidgetProvider.refreshAfterActionLocked(context, appWidgetManager, appWidgetIds)
            com.example.data.sync.WebDavAutoSyncObserver.notifyChange(context, instantOverride = true)
        }
    }

    /**
     * Applies one of three folder-wide outcomes to the non-archived, non-paused habits: all
     * completed becomes a -1f log each, all failed deletes the logs and records tombstones, and
     * any mix marks every habit complete.
     */
    suspend fun performToggleFolderCompletion(context: Context, folderId: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, HabitWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        HabitWidgetProvider.updateMutex.withLock {
            val db = AppDatabase.getDatabase(context)
            val dao = db.habitDao()

            // Archived habits are left out. An empty folder returns without writing, refreshing or
            // notifying sync.
            val allHabits = dao.getAllHabitsRaw().filter { it.folderId == folderId && !it.isArchived }
            if (allHabits.isEmpty()) return

            val dateStr = EffectiveDateHelper.todayString(context)
            val allLogs = dao.getAllLogsRaw()
            val logsForDateRaw = dao.getLogsForDateRaw(dateStr)
            // If a habit has several logs for the date, associateBy keeps the last one.
            val logsMap = logsForDateRaw.associateBy { it.habitId }
            val uiItems = HabitUiEngine.calculateActiveHabitUiItems(allHabits, allLogs, dateStr)
            // Paused habits are neither judged nor rewritten. If every habit is paused, the
            // function returns with no change.
            val targetUiItems = uiItems.filter { !it.isPaused }
            if (targetUiItems.isEmpty()) return

            val targetHabits = targetUiItems.map { it.habit }
            // A rest day or a reached weekly, monthly or yearly target counts as done, but any
            // failed habit stops the group from counting as all completed.
            val isAllCompleted = targetUiItems.all {
                !it.isFailed && (it.isCompleted || it.isRest || it.isWeeklyTargetReached || it.isMonthlyTargetReached || it.isYearlyTargetReached)
            }
            // This is only reached when the habits are not all completed. The empty case, which
            // would be vacuously true, is already ruled out above.
            val isAllFailed = targetUiItems.all { it.isFailed }

            when {
                isAllCompleted -> {
                    targetHabits.forEach { habit ->
                        val log = logsMap[habit.id]
                        // The minimal-viable flag is carried over from the existing log so the
                        // rewrite keeps it.
                        val isMinimal = log?.isMinimalViable == true
                        // The old logs are deleted before the insert, leaving exactly one log per
                        // habit for the date.
                        dao.deleteLogsForHabitOnDate(habit.id, dateStr)
                        dao.insertLog(
                            HabitLog(
                                habitId = habit.id,
                                date = dateStr,
                                value = -1f,
                                timestamp = System.currentTimeMillis(),
                                isMinimalViable = isMinimal
                            )
                        )
                        if (habit.syncUuid.isNotBlank()) {
                            SyncTombstoneManager.removeTombstone(context, "LOG", "${habit.syncUuid}_$dateStr")
                        }
                        SyncTombstoneManager.removeTombstone(context, "LOG", "${habit.id}_$dateStr")
                    }
                }
                // This branch deletes the logs and records tombstones, so the removal reaches
                // sync.
                isAllFailed -> {
                    targetHabits.forEach { habit ->
                        dao.deleteLogsForHabitOnDate(habit.id, dateStr)
                        if (habit.syncUuid.isNotBlank()) SyncTombstoneManager.recordLogTombstone(context, habit.syncUuid, dateStr)
                        SyncTombstoneManager.recordLogTombstone(context, habit.id.toString(), dateStr)
                    }
                }
                else -> {
                    targetHabits.forEach { habit ->
                        val log = logsMap[habit.id]
                        val isMinimal = log?.isMinimalViable == true
                        // The minimal value is used only when the existing log is minimal-viable
                        // and that value is set. For example, with target 10 and minimal 3, a
                        // minimal log gives 3 and any other log gives 10.
                        val targetVal = if (isMinimal && habit.minimalViableValue != null) {
                            habit.minimalViableValue
                        } else {
                            habit.targetValue
                        }
                        dao.deleteLogsForHabitOnDate(habit.id, dateStr)
                        // Binary and negative habits get -2f whatever their target, and the others
                        // store the chosen numeric target.
                        val completedValue = if (habit.type == "BINARY" || habit.isNegative) {
                            -2f
                        } else {
                            targetVal
                        }
                        dao.insertLog(
                            HabitLog(
                                habitId = habit.id,
                                date = dateStr,
                                value = completedValue,
                                timestamp = System.currentTimeMillis(),
                                isMinimalViable = isMinimal
                            )
                        )
                        if (habit.syncUuid.isNotBlank()) {
                            SyncTombstoneManager.removeTombstone(context, "LOG", "${habit.syncUuid}_$dateStr")
                        }
                        SyncTombstoneManager.removeTombstone(context, "LOG", "${habit.id}_$dateStr")
                    }
                }
            }

            // The widgets are refreshed once for the whole folder, after every habit is written.
            HabitWidgetProvider.refreshAfterActionLocked(context, appWidgetManager, appWidgetIds)
            com.example.data.sync.WebDavAutoSyncObserver.notifyChange(context, instantOverride = true)
        }
    }
}
