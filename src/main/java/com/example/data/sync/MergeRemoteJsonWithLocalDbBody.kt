/*
 * Merges a remote sync payload into the local database, the folder store and the settings
 * preferences, then exports the merged state as JSON. The payload is either an object holding
 * habits, logs, notes, rewards, settings and tombstones, or a bare array of habits. Remote
 * tombstones are merged first, so every later isTombstoned check also sees remote deletions.
 * Habits are merged before logs and milestone rewards because both are attached to habits through
 * lookup maps rebuilt from the database after the habit pass. Conflicts use a strict
 * newer-timestamp rule, and any non-cancellation exception ends the merge with a failed
 * MergeResult.
 */
package com.example.data.sync

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.example.data.AppDatabase
import com.example.data.BackupManager
import com.example.data.DailyNote
import com.example.data.EffectiveDateHelper
import com.example.data.FolderStorageHelper
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.MilestoneReward
import com.example.data.TimeCapsuleNote
import com.example.data.sync.SyncMergeEngine.MergeResult
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

/**
 * Diese Funktion führt den gesamten Sync-Vorgang durch, d.h. sie nimmt die rohen JSON-Daten, 
 * parst sie und sorgt dann dafür, dass alles korrekt in die lokale SQLite-Datenbank integriert wird.
 */
internal suspend fun mergeRemoteJsonWithLocalDbBody(context: Context, remoteJsonString: String): MergeResult {
    // Counts tombstone deletions, inserts and updates of habits; notes, time capsules, rewards,
    // folders and settings are not counted in either counter.
    var habitsAffected = 0
    var logsAffected = 0
    val db = AppDatabase.getDatabase(context)
    val dao = db.habitDao()
    return try {

        // Wir parsen den eingehenden JSON-Text; wenn er mit "{" anfängt, wissen wir, dass er eine komplexe Struktur hat (moderner Sync).
        // Falls er mit "[" anfängt, ist es ein ganz einfaches Array von Habits (legacy).
        val cleanJson = remoteJsonString.trim().removePrefix("\uFEFF").trim()
        // Starts as an empty object so the later root.optJSONArray("folders") lookup returns null
        // for a bare-array payload instead of needing a null check.
        var root = JSONObject()
        var habitsJson = JSONArray()
        var logsJson = JSONArray()
        var dailyNotesJson = JSONArray()
        var timeCapsuleJson = JSONArray()
        var milestonesJson = JSONArray()
        var settingsJson: JSONObject? = null
        var tombstonesJson: JSONArray? = null

        // Input that starts with neither brace nor bracket leaves every array empty, so only
        // tombstone cleanup, dedup and the export run, and the result still reports success.
        if (cleanJson.startsWith("{")) {
            // Malformed JSON throws here and is turned into a failed MergeResult by the generic
            // catch at the end.
            root = JSONObject(cleanJson)
            habitsJson = root.optJSONArray("habits") ?: JSONArray()
            logsJson = root.optJSONArray("logs") ?: JSONArray()
            dailyNotesJson = root.optJSONArray("dailyNotes") ?: JSONArray()
            timeCapsuleJson = root.optJSONArray("timeCapsuleNotes") ?: JSONArray()
            milestonesJson = root.optJSONArray("milestoneRewards") ?: JSONArray()
            settingsJson = root.optJSONObject("settings")
            tombstonesJson = root.optJSONArray("tombstones")
        } else if (cleanJson.startsWith("[")) {
            habitsJson = JSONArray(cleanJson)
        }

        // Merge all remote tombstones
        if (tombstonesJson != null) {
            // Tombstones are merged before anything else so the zombie cleanup and import checks
            // below already respect deletions made on the remote side.
            val remoteTombstones = SyncTombstoneManager.parseTombstonesFromJson(tombstonesJson)
            SyncTombstoneManager.mergeRemoteTombstones(context, remoteTombstones)
        }

        // Dedup runs before the lookup maps are built, so the maps never hold two local rows for
        // one habit.
        SyncMergeEngine.deduplicateLocalHabits(context, dao)

        // Zombie-Killer: Entferne ueberlebte Tombstones aus der lokalen Datenbank
        // Vergleiche auch den habit-Level Tombstone
        val allKnownHabits = dao.getAllHabitsRaw()
        // Habits with a blank syncUuid are never checked against tombstones here, because habit
        // tombstones are keyed by syncUuid.
        allKnownHabits.forEach { localFilter ->
            if (localFilter.syncUuid.isNotBlank()) {
                if (SyncTombstoneManager.isTombstoned(context, "HABIT", localFilter.syncUuid, localFilter.updatedAt)) {
                    dao.deleteHabit(localFilter)
                    habitsAffected++
                }
            }
        }

        // Re-read after the deletions above so the lookup maps cannot match a remote habit to a
        // row that was just deleted.
        val allHabitsAfterDedup = dao.getAllHabitsRaw()
        val existingHabitsByUuid = allHabitsAfterDedup.filter { it.syncUuid.isNotBlank() }.associateBy { it.syncUuid }.toMutableMap()
        // associateBy keeps the last row for a key, so if two local habits normalize to the same
        // name, for example "Read" and " read", only the later one can be matched by name.
        val existingHabitsByName = allHabitsAfterDedup.associateBy { it.name.trim().lowercase() }.toMutableMap()
        // Maps the numeric "id" from each remote habit object to the local row id; optInt returns
        // 0 when the field is missing, so all id-less remote habits share key 0 and the last one
        // wins.
        val remoteIdToLocalId = HashMap<Int, Int>()
        val writtenRemote = mutableListOf<Habit>()

        for (i in 0 until habitsJson.length()) {
            val jsonObj = habitsJson.getJSONObject(i)
            // Each remote habit is parsed once; the raw jsonObj is still needed for its remote id.
            val remoteHabit = SyncMergeEngine.parseHabitFromJson(jsonObj)

            // Tombstone Check (Habit Level)
            if (remoteHabit.syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(context, "HABIT", remoteHabit.syncUuid, remoteHabit.updatedAt)) {
                // Geloeschter Habit wird nicht importiert
                continue
            }

            // Matching prefers syncUuid and falls back to the trimmed, lowercased name, so a
            // remote "Walk " with no syncUuid matches an existing local "walk".
            val localHabit = (if (remoteHabit.syncUuid.isNotBlank()) existingHabitsByUuid[remoteHabit.syncUuid] else null)
                ?: existingHabitsByName[remoteHabit.name.trim().lowercase()]
            if (localHabit == null) {
                // A remote habit without syncUuid gets a fresh random UUID so it can be tracked
                // and tombstoned in later syncs.
                val uuidToUse = remoteHabit.syncUuid.ifBlank { UUID.randomUUID().toString() }
                // id is reset to 0 so the row is written with a new id, and the id returned by
                // insertHabit is used from then on.
                val newHabit = remoteHabit.copy(id = 0, syncUuid = uuidToUse)
                val insertedId = dao.insertHabit(newHabit)
                val insertedHabit = newHabit.copy(id = insertedId.toInt())
                // Registering the new row in both maps makes a later duplicate of the same habit
                // in this payload match it instead of inserting a second copy.
                existingHabitsByUuid[insertedHabit.syncUuid] = insertedHabit
                existingHabitsByName[insertedHabit.name.trim().lowercase()] = insertedHabit
                remoteIdToLocalId[jsonObj.optInt("id")] = insertedHabit.id
                writtenRemote.add(insertedHabit)
                habitsAffected++
            } else {
                // The id mapping is recorded even when the local row wins, so stacked references
                // to this habit can still be translated.
                remoteIdToLocalId[jsonObj.optInt("id")] = localHabit.id
                // Bei Konflikten gewinnt derjenige mit dem juengsten Zeitstempel (Last Writer Wins)
                if (remoteHabit.updatedAt > localHabit.updatedAt) {
                    // Beibehalten der lokalen ID
                    val updatedHabit = remoteHabit.copy(id = localHabit.id, syncUuid = remoteHabit.syncUuid.ifBlank { localHabit.syncUuid })
                    dao.updateHabit(updatedHabit)
                    existingHabitsByUuid[updatedHabit.syncUuid] = updatedHabit
                    existingHabitsByName[updatedHabit.name.trim().lowercase()] = updatedHabit
                    // Only rows written from remote data are collected, because only they carry
                    // remote-side stackedOnHabitId values.
                    writtenRemote.add(updatedHabit)
                    habitsAffected++
                }
            }
        }

        // Stacked references from remote rows point to remote ids; map them to local ids.
        for (written in writtenRemote) {
            // Example: a written habit stacked on remote id 7, where remote id 7 was mapped to
            // local 12, is rewritten to stack on 12; an id absent from this payload becomes null.
            val remoteStackedId = written.stackedOnHabitId ?: continue
            dao.updateHabit(written.copy(stackedOnHabitId = remoteIdToLocalId[remoteStackedId]))
        }

        // Re-read so the final maps include the inserted ids and the stacked-reference updates;
        // logs and rewards resolve their habits only through these maps.
        val finalAllHabits = dao.getAllHabitsRaw()
        val finalHabitsByUuid = finalAllHabits.filter { it.syncUuid.isNotBlank() }.associateBy { it.syncUuid }
        val finalHabitsByName = finalAllHabits.associateBy { it.name.trim().lowercase() }
        val finalHabitsById = finalAllHabits.associateBy { it.id }

        // Zombie-Killer fuer Logs
        val allKnownLogs = dao.getAllLogsRaw()
        // Log tombstones are keyed by the parent habit's syncUuid and the log date joined by an
        // underscore, so logs of habits without a syncUuid are never removed here.
        for (localLog in allKnownLogs) {
            val parentHabit = finalHabitsById[localLog.habitId]
            if (parentHabit != null && parentHabit.syncUuid.isNotBlank()) {
                if (SyncTombstoneManager.isTombstoned(context, "LOG", "${parentHabit.syncUuid}_${localLog.date}", localLog.timestamp)) {
                    dao.deleteLog(localLog)
                    logsAffected++
                }
            }
        }

        // Re-read after the log deletions; the key is the local habit id and the date, so the map
        // keeps at most one log per habit per date, the last one read.
        val allLocalLogs = dao.getAllLogsRaw()
        val existingLogsMap = allLocalLogs.associateBy { "${it.habitId}_${it.date}" }.toMutableMap()
        for (i in 0 until logsJson.length()) {
            val l = logsJson.getJSONObject(i)
            val habitSyncUuid = l.optString("habitSyncUuid", "")
            val habitName = l.optString("habitName", "")
            // The parent is found by habitSyncUuid first, then by normalized habitName; a log
            // whose habit cannot be resolved is skipped without error.
            val habitId = (if (habitSyncUuid.isNotBlank()) finalHabitsByUuid[habitSyncUuid] else null)
                ?: if (habitName.isNotBlank()) finalHabitsByName[habitName.trim().lowercase()] else null
            if (habitId != null) {
                // The log is parsed against the local habit id, so the key built below matches
                // existing local logs.
                val log = SyncMergeEngine.parseHabitLogFromJson(l, habitId.id)

                // Tombstone Check (Log Level)
                if (habitId.syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(context, "LOG", "${habitId.syncUuid}_${log.date}", log.timestamp)) {
                    continue
                }

                val key = "${habitId.id}_${log.date}"
                val existingLog = existingLogsMap[key]
                if (existingLog == null) {
                    // id 0 lets the database assign a new id instead of reusing the remote one.
                    dao.insertLog(log.copy(id = 0))
                    // Storing the entry lets a later log for the same habit and date in this
                    // payload be compared by timestamp instead of being inserted again.
                    existingLogsMap[key] = log
                    logsAffected++
                } else {
                    // Bei Konflikten gewinnt derjenige mit dem juengsten Zeitstempel (Last Writer Wins)
                    if (log.timestamp > existingLog.timestamp) {
                        // Only value, timestamp and the two flags come from the remote log; id,
                        // habitId and date stay those of the local row.
                        val updatedLog = existingLog.copy(
                            value = log.value,
                            timestamp = log.timestamp,
                            isPaused = log.isPaused,
                            isMinimalViable = log.isMinimalViable
                        )
                        // insertLog is called with the existing row's id to write the changed
                        // values.
                        dao.insertLog(updatedLog)
                        existingLogsMap[key] = updatedLog
                        logsAffected++
                    }
                }
            }
        }

        // Merge: Daily Notes
        val existingNotesMap = dao.getAllDailyNotesRaw().associateBy { it.date }.toMutableMap()
        for (i in 0 until dailyNotesJson.length()) {
            val n = dailyNotesJson.getJSONObject(i)
            val date = n.optString("date", "")
            val content = n.optString("content", "")
            // A note without updatedAt counts as written now, so it replaces any older local note
            // for that date.
            val updatedAt = n.optLong("updatedAt", System.currentTimeMillis())
            // Notes without a date are ignored entirely.
            if (date.isNotBlank()) {
                // A tombstoned remote note also deletes the local note of the same date, then the
                // remote note is skipped.
                if (SyncTombstoneManager.isTombstoned(context, "DAILY_NOTE", date, updatedAt)) {
                    existingNotesMap[date]?.let { 
                        dao.deleteDailyNote(it)
                        existingNotesMap.remove(date)
                    }
                    continue
                }

                val existing = existingNotesMap[date]
                if (existing == null) {
                    val note = DailyNote(date = date, content = content, updatedAt = updatedAt)
                    dao.insertDailyNote(note)
                    existingNotesMap[date] = note
                } else {
                    // Strictly newer only, as with habits and logs.
                    if (updatedAt > existing.updatedAt) {
                        val updated = existing.copy(content = content, updatedAt = updatedAt)
                        dao.insertDailyNote(updated)
                        existingNotesMap[date] = updated
                    }
                }
            }
        }

        // Merge: Time Capsule Notes
        val existingTimeCapsuleMap = dao.getAllTimeCapsuleNotesRaw().associateBy { "${it.type}_${it.targetPeriod}" }.toMutableMap()
        for (i in 0 until timeCapsuleJson.length()) {
            val tc = timeCapsuleJson.getJSONObject(i)
            val type = tc.optString("type", "")
            val targetPeriod = tc.optString("targetPeriod", "")
            val content = tc.optString("content", "")
            val createdAt = tc.optLong("createdAt", System.currentTimeMillis())
            // Without updatedAt the creation time is used, and without createdAt both default to
            // the current time.
            val updatedAt = tc.optLong("updatedAt", createdAt)
            val key = "${type}_${targetPeriod}"

            // Entries with a blank type or targetPeriod are skipped, since their key would not
            // identify a single note.
            if (type.isNotBlank() && targetPeriod.isNotBlank()) {
                // A tombstoned entry deletes the matching local note and is not imported.
                if (SyncTombstoneManager.isTombstoned(context, "TIME_CAPSULE", key, updatedAt)) {
                    existingTimeCapsuleMap[key]?.let { 
                        dao.deleteTimeCapsuleNote(it)
                        existingTimeCapsuleMap.remove(key)
                    }
                    continue
                }

                val existing = existingTimeCapsuleMap[key]
                if (existing == null) {
                    val note = TimeCapsuleNote(
                        id = 0,
                        type = type,
                        targetPeriod = targetPeriod,
                        content = content,
                        createdAt = createdAt,
                        updatedAt = updatedAt
                    )
                    // The inserted id is kept in the map so a later newer entry for the same key
                    // in this payload updates this row instead of inserting another.
                    existingTimeCapsuleMap[key] = note.copy(id = dao.insertTimeCapsuleNote(note).toInt())
                } else {
                    if (updatedAt > existing.updatedAt) {
                        val updated = existing.copy(content = content, updatedAt = updatedAt)
                        // insertTimeCapsuleNote is called with the existing id to write the
                        // updated content.
                        dao.insertTimeCapsuleNote(updated)
                        existingTimeCapsuleMap[key] = updated
                    }
                }
            }
        }

        // Merge: Milestone Rewards
        val allLocalRewards = dao.getAllMilestoneRewardsRaw()
        // Rewards are matched by syncUuid first and by a legacy key of local habit id and reward
        // text second.
        val existingRewardsByUuid = allLocalRewards
            .filter { it.syncUuid.isNotBlank() }
            .associateBy { it.syncUuid }
            .toMutableMap()
        val existingRewardsByLegacyKey = allLocalRewards
            .associateBy { "${it.habitId}_${it.rewardText}" }
            .toMutableMap()
        for (i in 0 until milestonesJson.length()) {
            val mr = milestonesJson.getJSONObject(i)
            val remoteHabitSyncUuid = mr.optString("habitSyncUuid", "")
            // Defaults to 0 when the field is missing, which finds a habit only if a local habit
            // has id 0.
            val remoteHabitId = mr.optInt("habitId", 0)
            // The habit is resolved by syncUuid, otherwise the remote numeric habitId is looked up
            // directly among local ids; if neither matches, the reward is skipped.
            val habitId = (if (remoteHabitSyncUuid.isNotBlank()) finalHabitsByUuid[remoteHabitSyncUuid] else null)
                ?: finalHabitsById[remoteHabitId] ?: continue
            val rewardText = mr.optString("rewardText", "")
            val syncUuid = mr.optString("syncUuid", "")
            val updatedAt = mr.optLong("updatedAt", System.currentTimeMillis())
            // The legacy key uses the resolved local habit id, so it matches keys built from local
            // rows.
            val legacyKey = "${habitId.id}_$rewardText"

            // Only rewards with a syncUuid can be tombstoned; a match by either key is deleted
            // locally and removed from both maps.
            if (syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(context, "MILESTONE", syncUuid, updatedAt)) {
                (existingRewardsByUuid[syncUuid] ?: existingRewardsByLegacyKey[legacyKey])?.let {
                    dao.deleteMilestoneReward(it)
                    existingRewardsByUuid.remove(syncUuid)
                    existingRewardsByLegacyKey.remove(legacyKey)
                }
                continue
            }

            // A reward without syncUuid can still match an existing row through the legacy key,
            // avoiding a duplicate for the same habit and text.
            val existing = (if (syncUuid.isNotBlank()) existingRewardsByUuid[syncUuid] else null)
                ?: existingRewardsByLegacyKey[legacyKey]
            if (existing == null) {
                val reward = MilestoneReward(
                    id = 0,
                    habitId = habitId.id,
                    rewardText = rewardText,
                    description = mr.optString("description", ""),
                    isRedeemed = mr.optBoolean("isRedeemed", false),
                    unlockedAt = mr.optLong("unlockedAt", 0L),
                    conditionType = mr.optString("conditionType", ""),
                    conditionValue = mr.optInt("conditionValue", 0),
                    trophyId = mr.optString("trophyId", ""),
                    syncUuid = syncUuid.ifBlank { UUID.randomUUID().toString() },
                    updatedAt = updatedAt
                )
                dao.insertMilestoneReward(reward)
                // Both maps are updated so a duplicate later in the payload matches this new
                // reward.
                existingRewardsByUuid[reward.syncUuid] = reward
                existingRewardsByLegacyKey[legacyKey] = reward
            } else {
                if (updatedAt > existing.updatedAt) {
                    // Fields missing from the remote object keep their local values, except
                    // rewardText, which becomes an empty string when absent; habitId and syncUuid
                    // are never changed.
                    val updated = existing.copy(
                        rewardText = rewardText,
                        description = mr.optString("description", existing.description),
                        isRedeemed = mr.optBoolean("isRedeemed", existing.isRedeemed),
                        unlockedAt = mr.optLong("unlockedAt", existing.unlockedAt),
                        conditionType = mr.optString("conditionType", existing.conditionType),
                        conditionValue = mr.optInt("conditionValue", existing.conditionValue),
                        trophyId = mr.optString("trophyId", existing.trophyId),
                        updatedAt = updatedAt
                    )
                    dao.updateMilestoneReward(updated)
                    existingRewardsByUuid[updated.syncUuid] = updated
                    // The legacy key is refreshed too, since it is built from the resolved habit
                    // id and the remote reward text.
                    existingRewardsByLegacyKey[legacyKey] = updated
                }
            }
        }

        // Merge: Habit UI Folders
        val foldersJson = settingsJson?.optJSONArray("saved_habit_folders")
            ?: root.optJSONArray("folders")
        // With no remote folders, this block is skipped, including the local folder tombstone
        // cleanup.
        if (foldersJson != null && foldersJson.length() > 0) {
            val allFolders = FolderStorageHelper.loadFolders(context).toMutableList()
            
            // Wir filtern Ordner aus, deren Entitaets-Tombstone zum Loeschen fuehrt!
            val removedTombstoned = allFolders.removeAll { folder ->
                folder.syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(context, "FOLDER", folder.syncUuid, folder.updatedAt)
            }

            val foldersByUuid = allFolders
                .filter { it.syncUuid.isNotBlank() }
                .associateBy { it.syncUuid }
                .toMutableMap()
            val foldersById = allFolders.associateBy { it.id }.toMutableMap()
            var changed = removedTombstoned
            for (i in 0 until foldersJson.length()) {
                val f = foldersJson.getJSONObject(i)
                val id = f.optInt("id", 0)
                val name = f.optString("name", "Ordner")
                val icon = f.optString("icon", "folder")
                val color = f.optString("color", "purple")
                val isCollapsed = f.optBoolean("isCollapsed", false)
                // Without sortOrder, the folder's position in the remote array is used.
                val sortOrder = f.optInt("sortOrder", i)
                val syncUuid = f.optString("syncUuid", "")
                val updatedAt = f.optLong("updatedAt", System.currentTimeMillis())

                // Fand dieser importierte Ordner bereits eine Loesch-Entscheidung im Register vor?
                if (syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(context, "FOLDER", syncUuid, updatedAt)) {
                    continue // Geloeschter Ordner wird uebersprungen
                }
                
                // Matching uses syncUuid first and the numeric id second; a missing id defaults to
                // 0.
                val existing = (if (syncUuid.isNotBlank()) foldersByUuid[syncUuid] else null) ?: foldersById[id]
                if (existing == null) {
                    // The new id is one more than the value SyncMergeEngine._allFoldersMaxId
                    // returns for the current list; since the folder is appended below, the next
                    // new folder in this loop is computed from a list that includes it.
                    val newId = SyncMergeEngine._allFoldersMaxId(allFolders) + 1
                    val folder = HabitFolder(
                        id = newId,
                        name = name,
                        icon = icon,
                        color = color,
                        isCollapsed = isCollapsed,
                        sortOrder = sortOrder,
                        syncUuid = syncUuid.ifBlank { UUID.randomUUID().toString() },
                        updatedAt = updatedAt
                    )
                    allFolders.add(folder)
                    foldersByUuid[folder.syncUuid] = folder
                    foldersById[folder.id] = folder
                    changed = true
                } else {
                    if (updatedAt > existing.updatedAt) {
                        val updatedFolder = existing.copy(
                            name = name,
                            icon = icon,
                            syncUuid = existing.syncUuid.ifBlank { syncUuid },
                            color = color,
                            isCollapsed = isCollapsed,
                            sortOrder = sortOrder,
                            updatedAt = updatedAt
                        )
                        // The list is the data that gets saved, so the matching entry is replaced
                        // in place by id.
                        val index = allFolders.indexOfFirst { it.id == existing.id }
                        if (index != -1) allFolders[index] = updatedFolder
                        foldersByUuid[updatedFolder.syncUuid] = updatedFolder
                        foldersById[updatedFolder.id] = updatedFolder
                        changed = true
                    }
                }
            }
            // Folders are only saved when a folder was removed, added or updated.
            if (changed) {
                // Folders are only written when a folder was removed, added or updated.
                FolderStorageHelper.saveFolders(context, allFolders)
            }
        }

        // Merge Settings mit Timestamp-Vergleich
        if (settingsJson != null) {
            // Each imported setting is written to both preference files with the same value.
            val localPrefs = context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
            val appPrefs = context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)
            val localUpdatedAt = localPrefs.getLong("settings_updated_at", 0L)
            // A payload without settings_updated_at has 0 here, and 0 is never greater than the
            // local value, so its settings are never applied.
            val remoteUpdatedAt = settingsJson.optLong("settings_updated_at", 0L)

            // Importiere Settings NUR wenn der Remote-Timestamp neuer ist
            if (remoteUpdatedAt > localUpdatedAt) {
                val editor = localPrefs.edit()
                val editorApp = appPrefs.edit()

                // Each key is applied only when present, so settings absent from the payload keep
                // their local values.
                if (settingsJson.has("user_name")) {
                    val value = settingsJson.optString("user_name", "")
                    editor.putString("user_name", value)
                    editorApp.putString("user_name", value)
                }
                if (settingsJson.has("profile_image_uri")) {
                    val value = settingsJson.optString("profile_image_uri", "")
                    editor.putString("profile_image_uri", value)
                    editorApp.putString("profile_image_uri", value)
                }
                // Profilbild als Base64 wiederherstellen
                if (settingsJson.has("profile_image_base64")) {
                    val base64 = settingsJson.optString("profile_image_base64", "")
                    if (base64.isNotEmpty()) {
                        // If decoding or writing fails, the exception is ignored and the
                        // profile_image_uri put above stays in effect.
                        try {
                            val bytes = Base64.decode(base64, Base64.DEFAULT)
                            // The image is always written to the same file in filesDir, replacing
                            // any earlier restored avatar.
                            val targetFile = File(context.filesDir, "profile_avatar.jpg")
                            targetFile.writeBytes(bytes)
                            val restoredUri = Uri.fromFile(targetFile).toString()
                            editor.putString("profile_image_uri", restoredUri)
                            editorApp.putString("profile_image_uri", restoredUri)
                        } catch (e: Exception) {
                            // Fehler beim Wiederherstellen ignorieren
                        }
                    }
                }
                if (settingsJson.has("language")) {
                    val value = settingsJson.optString("language", "en")
                    editor.putString("language", value)
                    editorApp.putString("language", value)
                }
                if (settingsJson.has("vibration_enabled")) {
                    val value = settingsJson.optBoolean("vibration_enabled", true)
                    editor.putBoolean("vibration_enabled", value)
                    editorApp.putBoolean("vibration_enabled", value)
                }
                if (settingsJson.has("info_cards_enabled")) {
                    val value = settingsJson.optBoolean("info_cards_enabled", true)
                    editor.putBoolean("info_cards_enabled", value)
                    editorApp.putBoolean("info_cards_enabled", value)
                }
                if (settingsJson.has("colored_folder_cards_enabled")) {
                    val value = settingsJson.optBoolean("colored_folder_cards_enabled", true)
                    editor.putBoolean("colored_folder_cards_enabled", value)
                    editorApp.putBoolean("colored_folder_cards_enabled", value)
                }
                if (settingsJson.has("notifications_enabled")) {
                    val value = settingsJson.optBoolean("notifications_enabled", true)
                    editor.putBoolean("notifications_enabled", value)
                    editorApp.putBoolean("notifications_enabled", value)
                }
                if (settingsJson.has("smart_insights_in_app_enabled")) {
                    val value = settingsJson.optBoolean("smart_insights_in_app_enabled", true)
                    editor.putBoolean("smart_insights_in_app_enabled", value)
                    editorApp.putBoolean("smart_insights_in_app_enabled", value)
                }
                if (settingsJson.has("insight_notifications_enabled")) {
                    val value = settingsJson.optBoolean("insight_notifications_enabled", true)
                    editor.putBoolean("insight_notifications_enabled", value)
                    editorApp.putBoolean("insight_notifications_enabled", value)
                }
                if (settingsJson.has("monthly_review_enabled")) {
                    val value = settingsJson.optBoolean("monthly_review_enabled", true)
                    editor.putBoolean("monthly_review_enabled", value)
                    editorApp.putBoolean("monthly_review_enabled", value)
                }
                if (settingsJson.has("yearly_review_enabled")) {
                    val value = settingsJson.optBoolean("yearly_review_enabled", true)
                    editor.putBoolean("yearly_review_enabled", value)
                    editorApp.putBoolean("yearly_review_enabled", value)
                }
                if (settingsJson.has("day_start_hour")) {
                    // Clamped to 0 through 16, for example 20 becomes 16 and -3 becomes 0.
                    val value = settingsJson.optInt("day_start_hour", 0).coerceIn(0, 16)
                    editor.putInt("day_start_hour", value)
                    editorApp.putInt("day_start_hour", value)
                }

                // Timestamp aktualisieren
                editor.putLong("settings_updated_at", remoteUpdatedAt)
                editorApp.putLong("settings_updated_at", remoteUpdatedAt)
                // apply updates the in-memory preferences immediately and writes to disk in the
                // background, so the reload below already reads the new values.
                editor.apply()
                editorApp.apply()

                // EffectiveDateHelper neu laden
                EffectiveDateHelper.reload(context)
            }
        }

        // Datenbank-Export
        val mergedJsonString = BackupManager.exportDatabaseToJson(context)
        MergeResult(success = true, mergedJson = mergedJsonString, habitsAffected = habitsAffected, logsAffected = logsAffected)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        // On failure both counts are reported as 0, whatever was written before the exception.
        MergeResult(success = false, mergedJson = null, habitsAffected = 0, logsAffected = 0, error = e.localizedMessage)
    }
}
