package com.example.data.sync

import android.content.Context
import com.example.data.Habit
import com.example.data.HabitDao
import com.example.data.HabitFolder
import com.example.data.HabitLog
import java.util.UUID

/**
 * SyncMergeEngine — vereinigt JSON-Backups mit der lokalen Room-Datenbank ohne Datenverlust.
 *
 * Merge-Strategie:
 *   • Habits werden über [Habit.syncUuid] identifiziert.
 *   • Bei gleichem UUID nimmt der Eintrag mit frischerem [Habit.updatedAt].
 *   • Neue Tracker (UUID nicht lokal bekannt) werden mit einer **frischen lokalen Room-ID** eingefügt,
 *     damit es keine Kollisionen mit bestehenden Ids gibt.
 *   • Logs werden über (mappedHabitId, date) vereinigt. Bei Konflikt bleibt der lokale
 *     Wert. Falls lokal kein Log existiert, wird das
 *     Remote-Log mit umgemappter habitId übernommen.
 *   • HabitFolder werden über [HabitFolder.syncUuid] bzw. orderIndex abgeglichen.
 */
object SyncMergeEngine {

    /**
     * When success is false, mergedJson is null, both counts are 0 and error holds the exception
     * message.
     */
    data class MergeResult(
        val success: Boolean,
        val mergedJson: String?,
        val habitsAffected: Int,
        val logsAffected: Int,
        val error: String? = null
    )

    internal fun parseHabitFromJson(hJson: org.json.JSONObject): Habit {
        var existingUuid = hJson.optString("syncUuid", "")
        /**
         * updatedAt falls back to this value, so a remote entry without updatedAt is compared by
         * its createdAt, or by the current time when both are missing.
         */
        val remoteCreatedAt = hJson.optLong("createdAt", System.currentTimeMillis())
        return Habit(
            id = hJson.optInt("id", 0), // Will be ignored during local-first insert/update
            name = hJson.getString("name"),
            category = hJson.optString("category", "Allgemein"),
            icon = hJson.optString("icon", "sparkle"),
            color = hJson.optString("color", "purple"),
            isNegative = hJson.optBoolean("isNegative", false),
            type = hJson.optString("type", "BINARY"),
            unit = hJson.optString("unit", ""),
            targetValue = hJson.optDouble("targetValue", 1.0).toFloat(),
            frequency = hJson.optString("frequency", "DAILY"),
            specificDays = hJson.optString("specificDays", ""),
            startDate = hJson.optLong("startDate", System.currentTimeMillis()),
            createdAt = remoteCreatedAt,
            sortOrder = hJson.optInt("sortOrder", 0),
            reminderEnabled = hJson.optBoolean("reminderEnabled", false),
            reminderHour = hJson.optInt("reminderHour", 18),
            reminderMinute = hJson.optInt("reminderMinute", 0),
            customReminders = hJson.optString("customReminders", ""),
            isArchived = hJson.optBoolean("isArchived", false),
            description = hJson.optString("description", ""),
            clickIncrement = hJson.optDouble("clickIncrement", 1.0).toFloat(),
            longPressIncrement = if (hJson.has("longPressIncrement") && !hJson.isNull("longPressIncrement")) hJson.getDouble("longPressIncrement").toFloat() else null,
            minimalViableValue = if (hJson.has("minimalViableValue") && !hJson.isNull("minimalViableValue")) hJson.getDouble("minimalViableValue").toFloat() else null,
            minimalViableText = hJson.optString("minimalViableText", ""),
            why = hJson.optString("why", ""),
            stackedOnHabitId = if (hJson.has("stackedOnHabitId") && !hJson.isNull("stackedOnHabitId")) hJson.getInt("stackedOnHabitId") else null,
            folderId = if (hJson.has("folderId") && !hJson.isNull("folderId")) hJson.getInt("folderId") else null,
            isFinishable = hJson.optBoolean("isFinishable", false),
            totalTargetValue = if (hJson.has("totalTargetValue") && !hJson.isNull("totalTargetValue")) hJson.getDouble("totalTargetValue").toFloat() else null,
            difficulty = hJson.optString("difficulty", "MEDIUM"),
            challengeMode = hJson.optString("challengeMode", "ACCUMULATE"),
            challengeSuccessRate = hJson.optInt("challengeSuccessRate", 90),
            isCompletedGoal = hJson.optBoolean("isCompletedGoal", false),
            completedAt = if (hJson.has("completedAt") && !hJson.isNull("completedAt")) hJson.getLong("completedAt") else null,
            completionNote = hJson.optString("completionNote", ""),
            syncUuid = existingUuid.ifBlank { java.util.UUID.randomUUID().toString() },
            isAggregateSum = hJson.optBoolean("isAggregateSum", false),
            scheduleExceptions = hJson.optString("scheduleExceptions", ""),
            updatedAt = hJson.optLong("updatedAt", remoteCreatedAt)
        )
    }

    internal fun parseHabitLogFromJson(lJson: org.json.JSONObject, mappedHabitId: Int): HabitLog {
        val dateStr = lJson.getString("date")
        return HabitLog(
            id = 0, // Ignored
            habitId = mappedHabitId,
            date = dateStr,
            value = lJson.optDouble("value", 1.0).toFloat(),
            timestamp = lJson.optLong("timestamp", System.currentTimeMillis()),
            isPaused = lJson.optBoolean("isPaused", false),
            isMinimalViable = lJson.optBoolean("isMinimalViable", false)
        )
    }

    /**
     * Identical trackers (same trimmed lowercase name + type + frequency + folder)
     * are merged: the first-ranked tracker receives the duplicates' logs for dates it has none for,
     * and the duplicates are removed.
     */
    internal suspend fun deduplicateLocalHabits(context: Context, dao: HabitDao) {
        val allHabits = dao.getAllHabitsRaw()
        // With zero or one habit there is nothing to merge.
        if (allHabits.size <= 1) return

        // Normalize missing syncUUIDs so tombstones can be created later.
        allHabits.forEach { habit ->
            if (habit.syncUuid.isBlank()) {
                dao.updateHabit(habit.copy(syncUuid = UUID.randomUUID().toString()))
            }
        }

        val groups = LinkedHashMap<String, MutableList<Habit>>()
        // Read again so the UUIDs assigned above are present on the rows that get grouped and
        // tombstoned.
        dao.getAllHabitsRaw().forEach { habit ->
            val key = "${habit.name.trim().lowercase()}_${habit.type}_${habit.frequency}_${habit.folderId ?: -1}"
            groups.getOrPut(key) { mutableListOf() }.add(habit)
        }

        groups.values.forEach { duplicates ->
            if (duplicates.size <= 1) return@forEach
            // Keep the tracker ranked first (newest createdAt, then highest id)
            val sorted = duplicates.sortedWith(compareByDescending<Habit> { it.createdAt }.thenByDescending { it.id })
            val keep = sorted.first()
            sorted.drop(1).forEach { dupe ->
                try {
                    // Copy non-conflicting logs to keep tracker, then remove duplicates.
                    val dupeLogs = dao.getLogsForHabitRaw(dupe.id)
                    // Read again for each duplicate, so logs copied from an earlier duplicate
                    // count as taken and a later duplicate cannot add a second log for the same
                    // date.
                    val keepLogs = dao.getLogsForHabitRaw(keep.id)
                    val keepDates = keepLogs.associateBy { it.date }
                    dupeLogs.forEach { log ->
                        if (!keepDates.containsKey(log.date)) {
                            dao.insertLog(log.copy(id = 0, habitId = keep.id))
                        }
                        // The duplicate's log is deleted whether it was copied or not. When the
                        // kept tracker already has that date, the kept log wins.
                        dao.deleteLog(log)
                    }
                    dao.deleteHabit(dupe)
                    // The tombstone makes the duplicate's UUID count as deleted, so the check on
                    // the remote habits skips it on the next merge instead of importing it again.
                    if (dupe.syncUuid.isNotBlank() && dupe.syncUuid != keep.syncUuid) {
                        SyncTombstoneManager.recordHabitTombstone(context, dupe.syncUuid, dupe.id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * An empty list gives 0.
     */
    internal fun _allFoldersMaxId(folders: List<HabitFolder>): Int =
        folders.maxOfOrNull { it.id } ?: 0
}
