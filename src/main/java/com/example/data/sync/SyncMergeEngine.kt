/*
 * Merges a JSON backup of folders, habits and logs into the local Room database and folder
 * storage, then exports the full local state as a new JSON string. Folders are matched first, by
 * syncUuid or by orderIndex, to build a remote-to-local folder id map. Habits are then matched by
 * syncUuid: unknown ones are inserted with a new local id, and known ones are overwritten only
 * when the remote updatedAt is newer. Logs follow, and their remote habitId is resolved through
 * the habit id map, so the steps must run in this order. Tombstones filter deleted habits and
 * logs, and a final deduplication pass merges local trackers that look identical.
 */
package com.example.data.sync

import android.content.Context
import com.example.data.AppDatabase
import com.example.data.FolderStorageHelper
import com.example.data.Habit
import com.example.data.HabitDao
import com.example.data.HabitFolder
import com.example.data.HabitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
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
     * Reports the outcome of one merge call. On failure mergedJson is null, both counts are 0 and
     * error holds the exception message. habitsAffected counts inserted habits plus the updates
     * where remote wins. logsAffected counts only inserted logs.
     */
    data class MergeResult(
        val success: Boolean,
        val mergedJson: String?,
        val habitsAffected: Int,
        val logsAffected: Int,
        val error: String? = null
    )

    /**
     * Builds a Habit from one backup object, with a default for every field except name. getString
     * throws when "name" is missing. Nullable fields stay null unless the key is present and not
     * JSON null. A blank syncUuid is replaced with a random UUID. updatedAt falls back to
     * createdAt, which falls back to the current time. Example: createdAt 1000 and no updatedAt
     * gives updatedAt 1000, so a local copy with updatedAt 1500 wins the comparison in the merge.
     * folderId and stackedOnHabitId are copied raw, as remote ids.
     */
    internal fun parseHabitFromJson(hJson: org.json.JSONObject): Habit {
        var existingUuid = hJson.optString("syncUuid", "")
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

    /**
     * The habitId comes from the caller's already mapped local id, not from the JSON. getString
     * throws when "date" is missing. value defaults to 1.0 and timestamp to the current time.
     */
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
        // With zero or one habit there is nothing to group.
        val allHabits = dao.getAllHabitsRaw()
        if (allHabits.size <= 1) return

        // Normalize missing syncUUIDs so tombstones can be created later.
        allHabits.forEach { habit ->
            if (habit.syncUuid.isBlank()) {
                // Habits are re-read at the grouping step, so these rows are grouped with their
                // new UUIDs, and a dupe's tombstone below never has a blank key.
                dao.updateHabit(habit.copy(syncUuid = UUID.randomUUID().toString()))
            }
        }

        // LinkedHashMap keeps groups in first-seen order, so duplicates are processed in database
        // read order.
        val groups = LinkedHashMap<String, MutableList<Habit>>()
        // Example key: name "  Read ", type BINARY, frequency DAILY and no folder give
        // "read_BINARY_DAILY_-1". A tracker in folder 3 with the same name gets a different key.
        dao.getAllHabitsRaw().forEach { habit ->
            val key = "${habit.name.trim().lowercase()}_${habit.type}_${habit.frequency}_${habit.folderId ?: -1}"
            groups.getOrPut(key) { mutableListOf() }.add(habit)
        }

        // Groups with a single member are left untouched.
        groups.values.forEach { duplicates ->
            if (duplicates.size <= 1) return@forEach
            // Keep the tracker ranked first (newest createdAt, then highest id)
            val sorted = duplicates.sortedWith(compareByDescending<Habit> { it.createdAt }.thenByDescending { it.id })
            // Example: createdAt 500 with id 3 and createdAt 500 with id 7 keeps id 7. A tracker
            // with createdAt 900 would beat both.
            val keep = sorted.first()
            sorted.drop(1).forEach { dupe ->
                try {
                    // Copy non-conflicting logs to keep tracker, then remove duplicates.
                    val dupeLogs = dao.getLogsForHabitRaw(dupe.id)
                    // Read again for every dupe, so logs moved from an earlier dupe count as
                    // occupied dates for the next one. For a date shared by several dupes, the
                    // first processed wins.
                    val keepLogs = dao.getLogsForHabitRaw(keep.id)
                    val keepDates = keepLogs.associateBy { it.date }
                    dupeLogs.forEach { log ->
                        if (!keepDates.containsKey(log.date)) {
                            // The copy gets id 0 and the kept tracker's id, so it is stored as a
                            // new row. The dupe's row itself is deleted below.
                            dao.insertLog(log.copy(id = 0, habitId = keep.id))
                        }
                        // Every dupe log is deleted, whether or not it was copied. On a date
                        // conflict the kept tracker's value is the one that survives.
                        dao.deleteLog(log)
                    }
                    // The habit is deleted only after its logs have been moved or dropped.
                    dao.deleteHabit(dupe)
                    // The tombstone makes later imports skip this UUID at the tombstone check in
                    // the habit merge. A dupe sharing the kept tracker's UUID gets none, because
                    // tombstoning it would hide the kept tracker.
                    if (dupe.syncUuid.isNotBlank() && dupe.syncUuid != keep.syncUuid) {
                        SyncTombstoneManager.recordHabitTombstone(context, dupe.syncUuid, dupe.id)
                    }
                } catch (e: Exception) {
                    // A failure on one dupe is only printed, and the loop moves on to the next
                    // dupe. Steps already done for the failed dupe stay in place.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list, so the first new folder gets id 1.
     */
    internal fun _allFoldersMaxId(folders: List<HabitFolder>): Int =
        folders.maxOfOrNull { it.id } ?: 0

    /** Merge einen Remote-JSON-String mit der aktuellen lokalen DB und wende das Ergebnis sofort an. */
    suspend fun mergeRemoteJsonWithLocalDb(context: Context, remoteJsonString: String): MergeResult =
        withContext(Dispatchers.IO) {
            // Any exception, such as malformed JSON or a missing "habits" or "logs" array, becomes
            // a failed MergeResult. Nothing in this method undoes the writes made before the
            // exception.
            try {
                val dao = AppDatabase.getDatabase(context).habitDao()
                val remoteJson = org.json.JSONObject(remoteJsonString)

                // Accepts either key. If neither is present, the folder loop runs zero times and
                // every remote folderId maps to null.
                val remoteFoldersArr = remoteJson.optJSONArray("folders") ?: remoteJson.optJSONArray("folder")
                val remoteHabitsArr = remoteJson.getJSONArray("habits")
                val remoteLogsArr = remoteJson.getJSONArray("logs")

                var habitsAffected = 0
                var logsAffected = 0
                val folderIdMap = HashMap<Int, Int>()

                val localFolders = FolderStorageHelper.loadFolders(context).toMutableList()
                // coerceAtLeast keeps new folder ids at 1 or more.
                var nextFolderId = (_allFoldersMaxId(localFolders) + 1).coerceAtLeast(1)

                // ── 1. Folder Merge (uuid-basiert) ──
                for (i in 0 until (remoteFoldersArr?.length() ?: 0)) {
                    val fJson = remoteFoldersArr!!.getJSONObject(i)
                    val remoteId = fJson.getInt("id")
                    // A missing syncUuid gets a random value, which never equals a local UUID, so
                    // such a folder can only match by orderIndex.
                    val uuid = fJson.optString("syncUuid", UUID.randomUUID().toString())
                    val orderIndex = fJson.optInt("orderIndex", 0)

                    // Takes the local folder with the same UUID. A remote folder without syncUuid
                    // gets a random one, so it can only match by orderIndex.
                    val hasUuid = fJson.optString("syncUuid").isNotBlank()
                    // Example: a remote folder without syncUuid and with orderIndex 2 maps to the
                    // local folder with sortOrder 2. A remote folder with a UUID matches only that
                    // UUID, so if none matches it is created new.
                    val localFallback = localFolders.find { it.syncUuid == uuid }
                        ?: localFolders.find { !hasUuid && it.sortOrder == orderIndex }
                    if (localFallback != null) {
                        folderIdMap[remoteId] = localFallback.id
                    } else {
                        val localId = nextFolderId++
                        val newFolder = HabitFolder(
                            id = localId,
                            name = fJson.optString("name", "Ordner"),
                            icon = fJson.optString("icon", "layers"),
                            isCollapsed = !fJson.optBoolean("isExpanded", true),
                            sortOrder = orderIndex,
                            syncUuid = uuid
                        )
                        // The whole list is saved with the new folder appended, once per created
                        // folder.
                        FolderStorageHelper.saveFolders(context, localFolders + newFolder)
                        // Added to the in-memory list so later remote folders with the same UUID
                        // map to this folder instead of creating another one.
                        localFolders.add(newFolder)
                        folderIdMap[remoteId] = localId
                    }
                }

                // ── 2. Habit Merge (syncUuid-basiert) ──
                val localHabits = dao.getAllHabitsRaw().toMutableList()
                // Remote habit id to local id. It is filled for each non-tombstoned remote habit,
                // and both the stack remap and the log merge read it.
                val remoteIdToLocalId = HashMap<Int, Int>()
                // Keyed by local id. It holds rows written from remote whose stackedOnHabitId
                // still carries a remote id.
                val writtenRemote = HashMap<Int, Habit>()

                for (i in 0 until remoteHabitsArr.length()) {
                    val hJson = remoteHabitsArr.getJSONObject(i)
                    val remoteId = hJson.getInt("id")
                    // The UUID is fixed here and copied onto the parsed habit, so the random UUID
                    // produced by parseHabitFromJson is not used.
                    val uuid = hJson.optString("syncUuid", "").ifBlank { UUID.randomUUID().toString() }
                    // A tombstoned habit is left out of remoteIdToLocalId too, so its logs are
                    // skipped at the mapping step.
                    if (SyncTombstoneManager.isTombstoned(context, "HABIT", uuid)) continue
                    // A folderId with no entry in folderIdMap yields null, and the habit is stored
                    // without a folder.
                    val mappedFolderId = if (hJson.has("folderId") && !hJson.isNull("folderId")) {
                        folderIdMap[hJson.getInt("folderId")]
                    } else null

                    val remoteHabit = parseHabitFromJson(hJson).copy(syncUuid = uuid, folderId = mappedFolderId)
                    // localHabits also holds rows inserted earlier in this loop, so a second
                    // remote row with the same UUID updates the first one instead of inserting
                    // again.
                    val existing = localHabits.firstOrNull { it.syncUuid == uuid }

                    if (existing == null) {
                        // Neuer Tracker → Insert mit frischer lokaler ID
                        val genId = dao.insertHabit(remoteHabit.copy(id = 0))
                        remoteIdToLocalId[remoteId] = genId.toInt()
                        localHabits.add(remoteHabit.copy(id = genId.toInt()))
                        writtenRemote[genId.toInt()] = remoteHabit.copy(id = genId.toInt())
                        habitsAffected++
                    } else {
                        // The mapping is recorded even when local wins, so remote logs of this
                        // habit still reach the local row.
                        remoteIdToLocalId[remoteId] = existing.id
                        // A tie keeps the local row. Example: remote 2000 against local 2000
                        // writes nothing, while remote 2001 overwrites the row and keeps the local
                        // id.
                        val remoteWins = remoteHabit.updatedAt > existing.updatedAt
                        if (remoteWins) {
                            dao.updateHabit(remoteHabit.copy(id = existing.id))
                            writtenRemote[existing.id] = remoteHabit.copy(id = existing.id)
                            habitsAffected++
                        }
                    }
                }

                // Stacked references from remote rows point to remote ids; map them to local ids.
                for ((_, written) in writtenRemote) {
                    // Rows with no stack reference need no second write.
                    val remoteStackedId = written.stackedOnHabitId ?: continue
                    // A remote id not mapped during this run becomes null, so the row drops its
                    // stack reference.
                    dao.updateHabit(written.copy(stackedOnHabitId = remoteIdToLocalId[remoteStackedId]))
                }

                // ── 3. Logs Merge (uuid+date-basierte Dedupe) ──
                val localLogs = dao.getAllLogsRaw()
                // localLogs was read before this loop, and the existence check below runs against
                // that snapshot.
                for (i in 0 until remoteLogsArr.length()) {
                    val lJson = remoteLogsArr.getJSONObject(i)
                    val remoteHabitId = lJson.getInt("habitId")
                    // Logs of habits that were tombstoned, or absent from the backup, are dropped.
                    val mappedHabitId = remoteIdToLocalId[remoteHabitId] ?: continue
                    val habit = localHabits.find { it.id == mappedHabitId } ?: continue

                    // Log tombstone keys combine the habit's syncUuid and the log date with an
                    // underscore.
                    if (SyncTombstoneManager.isTombstoned(context, "LOG", "${habit.syncUuid}_${lJson.getString("date")}")) continue

                    // Re-link foreign key to local ID
                    val relinkedLog = parseHabitLogFromJson(lJson, mappedHabitId)
                    // When a local log exists for the same habit and date, the local value is kept
                    // and the remote one is ignored.
                    val exists = localLogs.any { it.habitId == mappedHabitId && it.date == relinkedLog.date }

                    if (!exists) {
                        dao.insertLog(relinkedLog)
                        logsAffected++
                    }
                }

                // Merge duplicate trackers produced by the import.
                deduplicateLocalHabits(context, dao)

                // ── 4. Re-Marshal response format ──
                val finalFolders = FolderStorageHelper.loadFolders(context)
                // Read after deduplication, so the export reflects the whole local state, not only
                // the rows this merge wrote.
                val finalHabits = dao.getAllHabitsRaw()
                val finalLogs = dao.getAllLogsRaw()

                val outJson = org.json.JSONObject().apply {
                    val fArr = org.json.JSONArray()
                    // Uses the same keys the folder merge reads (isExpanded, orderIndex,
                    // syncUuid), so the output can be imported again.
                    finalFolders.forEach { f -> fArr.put(org.json.JSONObject().apply { put("id", f.id); put("name", f.name); put("icon", f.icon); put("isExpanded", !f.isCollapsed); put("orderIndex", f.sortOrder); put("syncUuid", f.syncUuid) }) }
                    put("folders", fArr)

                    val hArr = org.json.JSONArray()
                    finalHabits.forEach { h ->
                        hArr.put(org.json.JSONObject().apply {
                            // Exports local ids, which a later import maps back through
                            // remoteIdToLocalId and folderIdMap.
                            put("id", h.id)
                            put("name", h.name)
                            put("category", h.category)
                            put("icon", h.icon)
                            put("color", h.color)
                            put("isNegative", h.isNegative)
                            put("type", h.type)
                            put("unit", h.unit)
                            put("targetValue", h.targetValue.toDouble())
                            put("frequency", h.frequency)
                            put("specificDays", h.specificDays)
                            put("startDate", h.startDate)
                            put("createdAt", h.createdAt)
                            put("sortOrder", h.sortOrder)
                            put("reminderEnabled", h.reminderEnabled)
                            put("reminderHour", h.reminderHour)
                            put("reminderMinute", h.reminderMinute)
                            put("customReminders", h.customReminders)
                            put("isArchived", h.isArchived)
                            put("description", h.description)
                            put("clickIncrement", h.clickIncrement.toDouble())
                            // Null values are written as JSONObject.NULL, which the has and isNull
                            // checks in parseHabitFromJson read back as null.
                            put("longPressIncrement", h.longPressIncrement?.toDouble() ?: JSONObject.NULL)
                            put("minimalViableValue", h.minimalViableValue?.toDouble() ?: JSONObject.NULL)
                            put("minimalViableText", h.minimalViableText)
                            put("why", h.why)
                            put("stackedOnHabitId", h.stackedOnHabitId ?: JSONObject.NULL)
                            put("folderId", h.folderId ?: JSONObject.NULL)
                            put("isFinishable", h.isFinishable)
                            put("totalTargetValue", h.totalTargetValue?.toDouble() ?: JSONObject.NULL)
                            put("difficulty", h.difficulty)
                            put("challengeMode", h.challengeMode)
                            put("challengeSuccessRate", h.challengeSuccessRate)
                            put("isCompletedGoal", h.isCompletedGoal)
                            put("completedAt", h.completedAt ?: JSONObject.NULL)
                            put("completionNote", h.completionNote)
                            put("syncUuid", h.syncUuid)
                            put("isAggregateSum", h.isAggregateSum)
                            put("scheduleExceptions", h.scheduleExceptions)
                            put("updatedAt", h.updatedAt)
                        })
                    }
                    put("habits", hArr)

                    val lArr = org.json.JSONArray()
                    finalLogs.forEach { l ->
                        lArr.put(org.json.JSONObject().apply {
                            // habitId here is the local habit id, matching the "id" written in the
                            // habit array.
                            put("id", l.id)
                            put("habitId", l.habitId)
                            put("date", l.date)
                            put("value", l.value.toDouble())
                            put("timestamp", l.timestamp)
                            put("isPaused", l.isPaused)
                            put("isMinimalViable", l.isMinimalViable)
                        })
                    }
                    put("logs", lArr)

                    val tArr = org.json.JSONArray()
                    // Read again so tombstones recorded during deduplication are included.
                    SyncTombstoneManager.getTombstones(context).forEach { t -> tArr.put(org.json.JSONObject().apply { put("type", t.type); put("key", t.key); put("deletedAt", t.deletedAt) }) }
                    put("tombstones", tArr)
                }

                // The counts cover only this merge's inserts and remote-wins updates, not the
                // stack remaps or the deduplication.
                MergeResult(true, outJson.toString(), habitsAffected, logsAffected)
            } catch (e: Exception) {
                e.printStackTrace()
                // e.message may be null, so error can be null even when success is false.
                MergeResult(false, null, 0, 0, e.message)
            }
        }
}
