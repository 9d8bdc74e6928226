/*
 * Exports the whole database, both preference files, the stored folder list, the profile avatar
 * and the sync tombstones as one JSON string. It restores them from such a string only after
 * BackupRestoreValidator has parsed all of it. A restore first clears and refills the database in
 * one Room transaction, then merges the tombstones, writes the settings and the folders, and
 * finally reloads EffectiveDateHelper. The stream, archive and URI entry points only hand off to
 * BackupArchiveHelper or restoreBackupFromUri. runPerformBackup writes a dated ZIP into a document
 * tree and deletes the older backups there.
 */
package com.example.data

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.documentfile.provider.DocumentFile
import androidx.room.withTransaction
import com.example.data.sync.SyncTombstoneManager
import com.example.ui.restoreBackupFromUri
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Backup and restore of the whole app. The database, the settings of both preference files, the
 * folders and the sync tombstones form one JSON document: the one BackupRestoreValidator reads back
 * and the WebDAV merge uploads. BackupArchiveHelper packs it with the audio files into a ZIP.
 */
object BackupManager {
    /**
     * Export reads both files into one settings object, and restore writes each key into both
     * files, so after a restore a key from either file is present in each.
     */
    private val PREFS_FILES = listOf("habits_settings", "habit_app_prefs")
    /**
     * The folder list is stored as a JSON string under this key. Export moves it out of settings
     * into the top-level "folders" array, and restore writes it back under this key in
     * habits_settings.
     */
    private const val KEY_FOLDERS = "saved_habit_folders"
    // JSON turns 1.0f into 1 and small longs into ints, so those keys carry their type here.
    private const val KEY_TYPES = "pref_types"
    /**
     * The avatar image travels inside settings as Base64 under this key. Because of that,
     * restoreSettings skips the key in its loop and writes the file instead.
     */
    private const val KEY_AVATAR = "profile_image_base64"

    /**
     * Runs on the IO dispatcher. Nullable habit fields are written as JSONObject.NULL, so each key
     * is present even when it has no value.
     */
    suspend fun exportDatabaseToJson(context: Context): String = withContext(Dispatchers.IO) {
        val dao = AppDatabase.getDatabase(context).habitDao()
        val habits = dao.getAllHabitsRaw()
        // The map lets each log and reward carry its habit's syncUuid and name. A row whose
        // habitId has no habit gets "" for both.
        val habitsById = habits.associateBy { it.id }
        val root = JSONObject()
        root.put("habits", JSONArray(habits.map { h ->
            JSONObject().apply {
                put("id", h.id); put("name", h.name); put("category", h.category); put("icon", h.icon)
                put("color", h.color); put("isNegative", h.isNegative); put("type", h.type); put("unit", h.unit)
                put("targetValue", h.targetValue); put("frequency", h.frequency); put("specificDays", h.specificDays)
                put("startDate", h.startDate); put("createdAt", h.createdAt); put("sortOrder", h.sortOrder)
                put("reminderEnabled", h.reminderEnabled); put("reminderHour", h.reminderHour)
                put("reminderMinute", h.reminderMinute); put("customReminders", h.customReminders)
                put("isArchived", h.isArchived); put("description", h.description); put("clickIncrement", h.clickIncrement)
                put("longPressIncrement", h.longPressIncrement ?: JSONObject.NULL)
                put("minimalViableValue", h.minimalViableValue ?: JSONObject.NULL)
                put("minimalViableText", h.minimalViableText); put("why", h.why)
                put("stackedOnHabitId", h.stackedOnHabitId ?: JSONObject.NULL); put("folderId", h.folderId ?: JSONObject.NULL)
                put("isFinishable", h.isFinishable); put("totalTargetValue", h.totalTargetValue ?: JSONObject.NULL)
                put("difficulty", h.difficulty); put("challengeMode", h.challengeMode)
                put("challengeSuccessRate", h.challengeSuccessRate); put("isCompletedGoal", h.isCompletedGoal)
                put("completedAt", h.completedAt ?: JSONObject.NULL); put("completionNote", h.completionNote)
                put("syncUuid", h.syncUuid); put("isAggregateSum", h.isAggregateSum)
                put("scheduleExceptions", h.scheduleExceptions); put("updatedAt", h.updatedAt)
            }
        }))
        // The sync resolves logs and rewards by the habit's UUID or name, the restore by habitId.
        root.put("logs", JSONArray(dao.getAllLogsRaw().map { l ->
            JSONObject().apply {
                put("id", l.id); put("habitId", l.habitId); put("habitSyncUuid", habitsById[l.habitId]?.syncUuid ?: "")
                put("habitName", habitsById[l.habitId]?.name ?: ""); put("date", l.date); put("value", l.value)
                put("timestamp", l.timestamp); put("isPaused", l.isPaused); put("isMinimalViable", l.isMinimalViable)
            }
        }))
        root.put("dailyNotes", JSONArray(dao.getAllDailyNotesRaw().map { n ->
            JSONObject().apply { put("date", n.date); put("content", n.content); put("updatedAt", n.updatedAt) }
        }))
        root.put("timeCapsuleNotes", JSONArray(dao.getAllTimeCapsuleNotesRaw().map { t ->
            JSONObject().apply {
                put("id", t.id); put("type", t.type); put("targetPeriod", t.targetPeriod); put("content", t.content)
                put("createdAt", t.createdAt); put("updatedAt", t.updatedAt)
            }
        }))
        root.put("milestoneRewards", JSONArray(dao.getAllMilestoneRewardsRaw().map { r ->
            JSONObject().apply {
                put("id", r.id); put("habitId", r.habitId); put("habitSyncUuid", habitsById[r.habitId]?.syncUuid ?: "")
                put("rewardText", r.rewardText); put("description", r.description); put("isRedeemed", r.isRedeemed)
                put("unlockedAt", r.unlockedAt); put("conditionType", r.conditionType); put("conditionValue", r.conditionValue)
                put("trophyId", r.trophyId); put("syncUuid", r.syncUuid); put("updatedAt", r.updatedAt)
            }
        }))
        // Gives every folder its syncUuid before the stored list is copied.
        FolderStorageHelper.loadFolders(context)
        val settings = JSONObject()
        val types = JSONObject()
        for (file in PREFS_FILES) {
            // Entries with a null value are skipped. If both files hold the folder key, the one
            // read last wins, because root.put replaces "folders".
            for ((key, value) in context.getSharedPreferences(file, Context.MODE_PRIVATE).all) {
                when {
                    value == null -> {}
                    key == KEY_FOLDERS -> root.put("folders", JSONArray(value as String))
                    // String sets become JSON arrays, and restoreSettings turns any JSONArray back
                    // into a string set.
                    value is Set<*> -> settings.put(key, JSONArray(value))
                    else -> {
                        settings.put(key, value)
                        if (value is Float || value is Long) types.put(key, value.javaClass.simpleName)
                    }
                }
            }
        }
        // The type map is stored inside settings, which is why restoreSettings skips KEY_TYPES as
        // a setting.
        settings.put(KEY_TYPES, types)
        val avatar = File(context.filesDir, "profile_avatar.jpg")
        // The avatar is stored only when the file exists and is not empty. NO_WRAP keeps the
        // Base64 text on one line.
        if (avatar.exists() && avatar.length() > 0) settings.put(KEY_AVATAR, Base64.encodeToString(avatar.readBytes(), Base64.NO_WRAP))
        root.put("settings", settings)
        root.put("tombstones", SyncTombstoneManager.exportTombstonesToJson(context))
        root.toString()
    }

    /**
     * Replaces the database with the backup in [jsonString] and restores its settings, folders and
     * tombstones. The message is localized and empty on success.
     */
    suspend fun restoreDatabaseFromJsonDetailed(context: Context, jsonString: String): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        // The language is read before anything is overwritten, so an error message uses the
        // language in force before the restore. It tries habit_app_prefs, then habits_settings,
        // then "en".
        val lang = context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE).getString("language", null)
            ?: context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE).getString("language", "en") ?: "en"
        // Nothing is written unless the whole file parsed.
        val parsed = BackupRestoreValidator.parseAndValidateBackupJson(jsonString).getOrElse { e ->
            val code = e.message ?: "CORRUPTED_DATA"
            // The validator's message has the form "CODE:detail". "X:y" gives code X and detail y,
            // a message without a colon gives detail "", and a missing message counts as
            // CORRUPTED_DATA.
            return@withContext false to BackupRestoreValidator.localizedError(lang, code.substringBefore(':'), code.substringAfter(':', ""))
        }
        try {
            val db = AppDatabase.getDatabase(context)
            val dao = db.habitDao()
            // The clear and all inserts share one transaction. If any insert throws, Room rolls
            // back and the previous data stays.
            db.withTransaction {
                dao.clearAll()
                parsed.habits.forEach { dao.insertHabit(it) }
                parsed.habitLogs.forEach { dao.insertLog(it) }
                parsed.dailyNotes.forEach { dao.insertDailyNote(it) }
                parsed.timeCapsuleNotes.forEach { dao.insertTimeCapsuleNote(it) }
                parsed.milestoneRewards.forEach { dao.insertMilestoneReward(it) }
            }
            // Tombstones from the backup are merged with the local ones rather than replacing
            // them.
            SyncTombstoneManager.mergeRemoteTombstones(context, SyncTombstoneManager.parseTombstonesFromJson(parsed.tombstones))
            parsed.settings?.let { restoreSettings(context, it) }
            parsed.folders?.let { folders ->
                // FolderStorageHelper reads the stored list back, filling in what older backups lack.
                context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE).edit().putString(KEY_FOLDERS, folders.toString()).commit()
                // Saving what loadFolders returned writes the completed list back under the folder
                // key.
                FolderStorageHelper.saveFolders(context, FolderStorageHelper.loadFolders(context))
            }
            // Runs last, after the database, the settings and the folders are in place.
            EffectiveDateHelper.reload(context)
            true to ""
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled coroutine is not reported as corrupted data.
            if (e is CancellationException) throw e
            e.printStackTrace()
            false to BackupRestoreValidator.localizedError(lang, "CORRUPTED_DATA", e.localizedMessage ?: "")
        }
    }

    /** Writes every backed-up setting into both preference files, each with its stored type. */
    private fun restoreSettings(context: Context, settings: JSONObject) {
        // Without a types object, each number is typed only by the form org.json parsed it into.
        val types = settings.optJSONObject(KEY_TYPES)
        val editors = PREFS_FILES.map { context.getSharedPreferences(it, Context.MODE_PRIVATE).edit() }
        for (key in settings.keys()) {
            if (key == KEY_TYPES || key == KEY_AVATAR) continue
            val value = settings.get(key)
            val type = types?.optString(key)
            editors.forEach { e ->
                when {
                    value is Boolean -> e.putBoolean(key, value)
                    value is JSONArray -> e.putStringSet(key, (0 until value.length()).map { value.getString(it) }.toSet())
                    // The Long check comes before the Float check. A value of 5 typed "Long"
                    // becomes putLong(5). A value of 1 typed "Float" becomes putFloat(1.0f). An
                    // untyped 2.5, parsed as Double, becomes putFloat(2.5f). An untyped 7 becomes
                    // putInt(7).
                    value is Number && (type == "Long" || value is Long) -> e.putLong(key, value.toLong())
                    value is Number && (type == "Float" || value is Double) -> e.putFloat(key, value.toFloat())
                    value is Number -> e.putInt(key, value.toInt())
                    // A JSON null removes the key from both files instead of writing anything.
                    value == JSONObject.NULL -> e.remove(key)
                    else -> e.putString(key, value.toString())
                }
            }
        }
        val avatar = settings.optString(KEY_AVATAR, "")
        // Base64.DEFAULT decoding also accepts the NO_WRAP text that export writes.
        if (avatar.isNotEmpty()) File(context.filesDir, "profile_avatar.jpg").writeBytes(Base64.decode(avatar, Base64.DEFAULT))
        // commit writes each editor synchronously before the restore returns.
        editors.forEach { it.commit() }
    }

    /**
     * Same restore, but the localized message is dropped.
     */
    suspend fun restoreDatabaseFromJson(context: Context, jsonString: String): Boolean =
        restoreDatabaseFromJsonDetailed(context, jsonString).first

    suspend fun restoreDatabaseFromInputStreamDetailed(context: Context, inputStream: InputStream): Pair<Boolean, String> =
        BackupArchiveHelper.restoreDatabaseFromInputStreamDetailed(context, inputStream)

    suspend fun restoreDatabaseFromInputStream(context: Context, inputStream: InputStream): Boolean =
        BackupArchiveHelper.restoreDatabaseFromInputStream(context, inputStream)

    /** Restores a ZIP or JSON backup the user picked; the message is localized in [lang]. */
    suspend fun restoreFromUri(context: Application, uri: Uri, lang: String): Pair<Boolean, String> =
        restoreBackupFromUri(context, uri, lang)

    suspend fun performBackup(context: Context, treeUriStr: String): Boolean =
        BackupArchiveHelper.performBackup(context, treeUriStr)

    suspend fun exportBackupToUri(context: Context, targetUri: Uri): Boolean =
        BackupArchiveHelper.exportBackupToUri(context, targetUri)

    suspend fun createBackupZipFile(context: Context): File = BackupArchiveHelper.createBackupZipFile(context)

    /** The time of the last successful backup, or "" if there was none. */
    fun getLastBackupTime(context: Context): String =
        context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE).getString("last_backup_time", "") ?: ""
}

/**
 * Pruning only ever touches files whose names start with this prefix.
 */
private const val BACKUP_PREFIX = "backup_frequent_habits_"

/**
 * Writes a backup ZIP into the document tree [treeUriStr] and keeps the 3 newest backups there.
 * The date in the file names orders them.
 */
internal suspend fun runPerformBackup(treeUriStr: String, context: Context): Boolean = withContext(Dispatchers.IO) {
    try {
        // A tree URI that cannot be opened gives false without writing anything.
        val folder = DocumentFile.fromTreeUri(context, Uri.parse(treeUriStr)) ?: return@withContext false
        // The name has minute resolution with ASCII digits from Locale.US. A second backup within
        // the same minute gets the same name, so the older file is deleted first.
        val name = BACKUP_PREFIX + SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(Date()) + ".zip"
        folder.findFile(name)?.delete()
        val file = folder.createFile("application/zip", name) ?: return@withContext false
        // A failed export deletes the file just created, so no partial ZIP is left behind.
        if (!BackupArchiveHelper.exportBackupToUri(context, file.uri)) {
            file.delete()
            return@withContext false
        }
        // The comparator's order is kept and the last three files in it survive. With five
        // matching files, the first two are deleted; with three or fewer, none is.
        folder.listFiles().filter { it.isFile && it.name?.startsWith(BACKUP_PREFIX) == true }
            .sortedWith(DocumentFileNameComparator())
            .dropLast(3)
            .forEach { it.delete() }
        true
    } catch (e: Exception) {
        // Any failure while creating, exporting or pruning makes the whole call return false.
        e.printStackTrace()
        false
    }
}
