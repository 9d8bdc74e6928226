/*
 * Checks a chosen backup file before anything is restored. Two byte-level checks recognise SQLite
 * and ZIP headers so that files of the wrong kind can be turned away early. The JSON parser builds
 * habits first and records their ids, and that id set then filters logs and milestone rewards.
 * Every failure comes back as a Result whose exception message is a code that localizedError turns
 * into a sentence. The parser keeps no state between calls, so each call stands on its own.
 */
package com.example.data

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

// Backup file format validation: header detection and localized error messages.
// Parsing never writes to a repository; failures carry a machine-readable code
// (EMPTY_FILE, NOT_A_BACKUP, CORRUPTED_DATA[:detail], OUT_OF_MEMORY) that
// localizedError turns into a user-facing message.
object BackupRestoreValidator {

    // ASCII "SQLite format 3\u0000" — stable 16-byte SQLite database header magic.
    private val SQLITE_HEADER = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

    /**
     * Arrays shorter than the 16-byte magic return false without copying anything. Only the first
     * 16 bytes are compared, so a file that starts with this header counts as a database whatever
     * follows.
     */
    fun isSqliteDatabase(bytes: ByteArray): Boolean =
        bytes.size >= SQLITE_HEADER.size &&
            bytes.copyOfRange(0, SQLITE_HEADER.size).contentEquals(SQLITE_HEADER)

    // ZIP local-file-header (PK\x03\x04) or end-of-central-directory (PK\x05\x06) magic.
    fun isZipArchive(bytes: ByteArray): Boolean =
        bytes.size >= 4 &&
            bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte() &&
            ((bytes[2] == 0x03.toByte() && bytes[3] == 0x04.toByte()) ||
                (bytes[2] == 0x05.toByte() && bytes[3] == 0x06.toByte()))

    /**
     * Language tags are matched exactly against "de", "fr", "zh" and "ka", so "en", "de-DE" or an
     * empty tag all fall back to English. The detail argument is used only for CORRUPTED_DATA and
     * for unrecognised codes; every other code ignores it.
     */
    fun localizedError(lang: String, code: String, detail: String = ""): String = when (code) {
        "EMPTY_FILE" -> when (lang) {
            "de" -> "Die ausgewählte Datei ist leer (0 Bytes)."
            "fr" -> "Le fichier sélectionné est vide (0 octet)."
            "zh" -> "所选文件为空（0 字节）。"
            "ka" -> "არჩეული ფაილი ცარიელია (0 ბაიტი)."
            else -> "The selected file is empty (0 bytes)."
        }
        "NOT_A_BACKUP" -> when (lang) {
            "de" -> "Ungültiges Backup-Format: Es wurden keine gültigen Frequent-Habits-Sicherungsdaten gefunden."
            "fr" -> "Format de sauvegarde invalide : aucune donnée de sauvegarde valide trouvée."
            "zh" -> "无效的备份格式：未找到有效的习惯备份数据。"
            "ka" -> "არასწორი სარეზერვო ფორმატი: სარეზერვო მონაცემები ვერ მოიძებნა."
            else -> "Invalid backup format: No valid Frequent Habits backup data was found."
        }
        "SQLITE_DB" -> when (lang) {
            "de" -> "Dies ist eine SQLite-Datenbank (.db, z. B. Loop Habit Tracker). Bitte nutze stattdessen 'Daten -> Loop Habit Tracker Import'."
            "fr" -> "Ceci est une base SQLite (.db, ex. Loop Habit Tracker). Utilisez plutôt l'option d'importation."
            "zh" -> "这是一个 SQLite 数据库文件（如 Loop Habit Tracker）。请改用“数据 -> 导入”功能。"
            "ka" -> "ეს არის SQLite მონაცემთა ბაზა (.db). გთხოვთ გამოიყენოთ 'მონაცემები -> იმპორტი'."
            else -> "This is a SQLite database (.db, e.g. Loop Habit Tracker). Please use 'Data -> Loop Habit Tracker Import' instead."
        }
        "LOOP_ZIP_IMPORT" -> when (lang) {
            "de" -> "Dies ist ein Loop-Habit-Tracker-CSV-Export (.zip). Bitte nutze stattdessen 'Daten -> Loop Habit Tracker Import'."
            "fr" -> "Ceci est un export CSV Loop Habit Tracker (.zip). Veuillez plutôt utiliser 'Données -> Import Loop Habit Tracker'."
            "zh" -> "这是一个 Loop Habit Tracker CSV 导出压缩包（.zip）。请改用“数据 -> Loop Habit Tracker 导入”功能。"
            "ka" -> "ეს არის Loop Habit Tracker-ის CSV არქივი (.zip). გთხოვთ გამოიყენოთ 'მონაცემები -> Loop Habit Tracker იმპორტი'."
            else -> "This is a Loop Habit Tracker CSV export (.zip). Please use 'Data -> Loop Habit Tracker Import' instead."
        }
        "JSON_TOO_LARGE" -> when (lang) {
            "de" -> "Die Backup-Datei ist zu groß (über 32 MB reines JSON) und wurde nicht geladen."
            "fr" -> "Le fichier de sauvegarde est trop volumineux (JSON > 32 Mo) et n'a pas été chargé."
            "zh" -> "备份文件过大（JSON 超过 32 MB），未进行加载。"
            "ka" -> "სარეზერვო ფაილი ძალიან დიდია (32 MB-ზე მეტი JSON) და არ ჩაიტვირთა."
            else -> "The backup file is too large (over 32 MB of raw JSON) and was not loaded."
        }
        "OUT_OF_MEMORY" -> when (lang) {
            "de" -> "Zu wenig Arbeitsspeicher zum Verarbeiten dieser Backup-Datei. Deaktiviere optional Audio-Dateien im Backup oder starte die App neu."
            "fr" -> "Mémoire insuffisante pour traiter ce fichier de sauvegarde. Essayez sans les fichiers audio ou redémarrez l'application."
            "zh" -> "内存不足，无法处理此备份文件。建议在备份中关闭音频文件或重启应用后重试。"
            "ka" -> "არასაკმარისი ოპერატიული მეხსიერება სარეზერვო ფაილის დასამუშავებლად."
            else -> "Not enough memory to process this backup file. Try excluding audio files from backups or restart the app."
        }
        "CORRUPTED_DATA" -> {
            // The detail goes in parentheses just before the closing punctuation. For example,
            // ("en", "CORRUPTED_DATA", "Habit #0 has empty name") gives "The backup file is
            // corrupted and was not loaded (Habit #0 has empty name)." A blank detail leaves the
            // bare sentence.
            val suffix = if (detail.isNotBlank()) " ($detail)" else ""
            when (lang) {
                "de" -> "Die Backup-Datei ist beschädigt und wurde nicht geladen$suffix."
                "fr" -> "Le fichier de sauvegarde est corrompu et n'a pas été chargé$suffix."
                "zh" -> "备份文件已损坏，未进行任何更改$suffix。"
                "ka" -> "სარეზერვო ფაილი დაზიანებულია და არ ჩაიტვირთა$suffix."
                else -> "The backup file is corrupted and was not loaded$suffix."
            }
        }
        else -> when (lang) { // anything unrecognized
            "de" -> "Ungültige Backup-Datei" + if (detail.isNotBlank()) ": $detail" else "."
            "fr" -> "Fichier de sauvegarde invalide" + if (detail.isNotBlank()) " : $detail" else "."
            "zh" -> "无效的备份文件" + if (detail.isNotBlank()) "：$detail" else "。"
            "ka" -> "არასწორი სარეზერვო ფაილი" + if (detail.isNotBlank()) ": $detail" else "."
            else -> "Invalid backup file" + if (detail.isNotBlank()) ": $detail" else "."
        }
    }

    /**
     * Parses and validates backup JSON without touching any repository.
     * Returns ParsedBackupData on success; on failure, an exception whose message is a small
     * machine-readable code prefix (localizable via [localizedError]) — EMPTY_FILE,
     * OUT_OF_MEMORY, CORRUPTED_DATA[:detail], or NOT_A_BACKUP.
     */
    fun parseAndValidateBackupJson(jsonString: String): kotlin.Result<ParsedBackupData> {
        // Every exit from this try returns a Result. Thrown JSON errors are caught below and
        // turned into codes, so callers never see a raw exception.
        try {
            val cleaned = jsonString.trim().removePrefix("\uFEFF").trim()
            if (cleaned.isEmpty()) {
                // Whitespace-only input and a lone BOM also count as empty here.
                return kotlin.Result.failure(IllegalArgumentException("EMPTY_FILE"))
            }
            val root: JSONObject?
            val habitsArr: JSONArray
            // The first non-blank character picks the format: an object holding a habits array, or
            // a bare array of habits. A malformed object throws during construction and is
            // reported as CORRUPTED_DATA. An object whose "habits" is missing or not an array is
            // NOT_A_BACKUP.
            if (cleaned.startsWith("{")) {
                root = JSONObject(cleaned)
                habitsArr = root.opt("habits") as? JSONArray
                    ?: return kotlin.Result.failure(IllegalArgumentException("NOT_A_BACKUP"))
            } else if (cleaned.startsWith("[")) {
                // A bare array has no root, so logs, notes, capsules and rewards stay empty, and
                // settings, folders and tombstones stay null.
                root = null
                habitsArr = JSONArray(cleaned)
            } else {
                return kotlin.Result.failure(IllegalArgumentException("NOT_A_BACKUP"))
            }
            val habits = ArrayList<Habit>(habitsArr.length())
            // The capacity is at least 16, so three habits still get room for 16. Duplicate habit
            // ids are each added to the habit list, but they appear only once in this set.
            val validHabitIds = HashSet<Int>(habitsArr.length().coerceAtLeast(16))
            for (i in 0 until habitsArr.length()) {
                // The whole parse stops at the first bad habit entry. A non-object element such as
                // a number or null fails with its index.
                val o = habitsArr.optJSONObject(i)
                    ?: return kotlin.Result.failure(
                        IllegalArgumentException("CORRUPTED_DATA:Invalid habit entry at #$i")
                    )
                // Missing id or name is treated as "not our format" rather than as corruption, so
                // the user sees the wrong-file message.
                if (!o.has("id") || !o.has("name")) {
                    return kotlin.Result.failure(IllegalArgumentException("NOT_A_BACKUP"))
                }
                // A name made only of spaces trims to empty and is rejected below as corruption.
                val name = o.optString("name", "").trim()
                if (name.isEmpty()) {
                    return kotlin.Result.failure(
                        IllegalArgumentException("CORRUPTED_DATA:Habit #$i has empty name")
                    )
                }
                // Generate a syncUuid if the backup has none.
                val habitId = o.getInt("id")
                // An absent or blank syncUuid gets a fresh random UUID. Parsing the same file
                // twice therefore gives such habits different UUIDs.
                var habitSyncUuid = o.optString("syncUuid", "")
                if (habitSyncUuid.isBlank()) {
                    habitSyncUuid = java.util.UUID.randomUUID().toString()
                }
                // Every field except id, name and syncUuid falls back to a fixed default when
                // absent. The start and creation times fall back to the moment of parsing.
                habits.add(
                    Habit(
                        id = habitId,
                        name = name,
                        category = o.optString("category", "Allgemein"),
                        icon = o.optString("icon", "sparkle"),
                        color = o.optString("color", "purple"),
                        isNegative = o.optBoolean("isNegative", false),
                        type = o.optString("type", "BINARY"),
                        unit = o.optString("unit", ""),
                        targetValue = o.optDouble("targetValue", 1.0).toFloat(),
                        frequency = o.optString("frequency", "DAILY"),
                        specificDays = o.optString("specificDays", ""),
                        startDate = o.optLong("startDate", System.currentTimeMillis()),
                        createdAt = o.optLong("createdAt", System.currentTimeMillis()),
                        sortOrder = o.optInt("sortOrder", 0),
                        reminderEnabled = o.optBoolean("reminderEnabled", false),
                        reminderHour = o.optInt("reminderHour", 18),
                        reminderMinute = o.optInt("reminderMinute", 0),
                        customReminders = o.optString("customReminders", ""),
                        isArchived = o.optBoolean("isArchived", false),
                        description = o.optString("description", ""),
                        clickIncrement = o.optDouble("clickIncrement", 1.0).toFloat(),
                        longPressIncrement = if (o.has("longPressIncrement") && !o.isNull("longPressIncrement")) {
                            // Checking has and isNull first maps an explicit JSON null to a Kotlin
                            // null instead of throwing. A value that cannot be read as a number
                            // still throws and ends up as CORRUPTED_DATA.
                            o.getDouble("longPressIncrement").toFloat()
                        } else null,
                        minimalViableValue = if (o.has("minimalViableValue") && !o.isNull("minimalViableValue")) {
                            o.getDouble("minimalViableValue").toFloat()
                        } else null,
                        minimalViableText = o.optString("minimalViableText", ""),
                        why = o.optString("why", ""),
                        stackedOnHabitId = if (o.has("stackedOnHabitId") && !o.isNull("stackedOnHabitId")) {
                            // The referenced habit id is taken as given and is not checked against
                            // validHabitIds.
                            o.getInt("stackedOnHabitId")
                        } else null,
                        folderId = if (o.has("folderId") && !o.isNull("folderId")) {
                            o.getInt("folderId")
                        } else null,
                        isFinishable = o.optBoolean("isFinishable", false),
                        totalTargetValue = if (o.has("totalTargetValue") && !o.isNull("totalTargetValue")) {
                            o.getDouble("totalTargetValue").toFloat()
                        } else null,
                        difficulty = o.optString("difficulty", "MEDIUM"),
                        challengeMode = o.optString("challengeMode", "ACCUMULATE"),
                        challengeSuccessRate = o.optInt("challengeSuccessRate", 90),
                        isCompletedGoal = o.optBoolean("isCompletedGoal", false),
                        completedAt = if (o.has("completedAt") && !o.isNull("completedAt")) o.getLong("completedAt") else null,
                        completionNote = o.optString("completionNote", ""),
                        syncUuid = habitSyncUuid,
                        // Defaults to false for habits missing the field.
                        isAggregateSum = o.optBoolean("isAggregateSum", false),
                        // Defaults to "" for habits missing the field.
                        scheduleExceptions = o.optString("scheduleExceptions", ""),
                        // Missing timestamps fall back to createdAt.
                        updatedAt = o.optLong("updatedAt", o.optLong("createdAt", System.currentTimeMillis()))
                    )
                )
                // Recording the id only after the Habit is built means a failing entry never adds
                // to the set used to filter logs and rewards.
                validHabitIds.add(habitId)
            }
            val logs = ArrayList<HabitLog>()
            // Logs are read only from the root object. A non-array "logs" value is treated the
            // same as a missing one.
            val logsArr = root?.optJSONArray("logs")
            if (logsArr != null) {
                for (i in 0 until logsArr.length()) {
                    val o = logsArr.optJSONObject(i)
                        ?: return kotlin.Result.failure(
                            IllegalArgumentException("CORRUPTED_DATA:Invalid log entry at #$i")
                        )
                    // Missing habitId or date fails the whole parse, while an unknown habitId
                    // below only drops that single log.
                    if (!o.has("habitId") || !o.has("date")) {
                        return kotlin.Result.failure(
                            IllegalArgumentException("CORRUPTED_DATA:Log #$i missing fields")
                        )
                    }
                    // Logs referencing habits not in this backup are skipped.
                    val logHabitId = o.getInt("habitId")
                    // With habits {1, 2}, a log for habitId 5 is skipped silently. A log id that
                    // is absent becomes 0.
                    if (logHabitId in validHabitIds) {
                        logs.add(
                            HabitLog(
                                id = o.optInt("id", 0),
                                habitId = logHabitId,
                                date = o.getString("date"),
                                value = o.optDouble("value", 1.0).toFloat(),
                                timestamp = o.optLong("timestamp", System.currentTimeMillis()),
                                isPaused = o.optBoolean("isPaused", false),
                                isMinimalViable = o.optBoolean("isMinimalViable", false)
                            )
                        )
                    }
                }
            }
            // Notes do not reference habits, so they are not filtered by validHabitIds.
            val dailyNotes = ArrayList<DailyNote>()
            val notesArr = root?.optJSONArray("dailyNotes")
            if (notesArr != null) {
                for (i in 0 until notesArr.length()) {
                    val o = notesArr.optJSONObject(i)
                        ?: return kotlin.Result.failure(
                            IllegalArgumentException("CORRUPTED_DATA:Invalid note at #$i")
                        )
                    val noteDate = o.optString("date", "")
                    // A note with a blank or missing date is skipped rather than treated as
                    // corruption.
                    if (noteDate.isNotBlank()) {
                        dailyNotes.add(
                            DailyNote(
                                date = noteDate,
                                content = o.optString("content", ""),
                                updatedAt = o.optLong("updatedAt", System.currentTimeMillis())
                            )
                        )
                    }
                }
            }
            val timeCapsuleNotes = ArrayList<TimeCapsuleNote>()
            val capsulesArr = root?.optJSONArray("timeCapsuleNotes")
            if (capsulesArr != null) {
                for (i in 0 until capsulesArr.length()) {
                    val o = capsulesArr.optJSONObject(i)
                        ?: return kotlin.Result.failure(
                            IllegalArgumentException("CORRUPTED_DATA:Invalid capsule note at #$i")
                        )
                    val cType = o.optString("type", "")
                    val cTargetPeriod = o.optString("targetPeriod", "")
                    // Both type and targetPeriod must be non-blank; otherwise the capsule is
                    // dropped without error.
                    if (cType.isNotBlank() && cTargetPeriod.isNotBlank()) {
                        timeCapsuleNotes.add(
                            TimeCapsuleNote(
                                id = o.optInt("id", 0),
                                type = cType,
                                targetPeriod = cTargetPeriod,
                                content = o.optString("content", ""),
                                createdAt = o.optLong("createdAt", System.currentTimeMillis()),
                                updatedAt = o.optLong("updatedAt", o.optLong("createdAt", System.currentTimeMillis()))
                            )
                        )
                    }
                }
            }
            // Optional milestoneRewards array.
            val milestoneRewards = ArrayList<MilestoneReward>()
            val rewardsArr = root?.optJSONArray("milestoneRewards")
            if (rewardsArr != null) {
                for (i in 0 until rewardsArr.length()) {
                    val o = rewardsArr.optJSONObject(i)
                        ?: return kotlin.Result.failure(
                            IllegalArgumentException("CORRUPTED_DATA:Invalid milestone at #$i")
                        )
                    // A missing habitId becomes -1, and the reward is kept only if some habit in
                    // this backup has id -1.
                    val rHabitId = o.optInt("habitId", -1)
                    if (rHabitId in validHabitIds) {
                        val rText = o.optString("rewardText", "")
                        // A reward with blank text is dropped even when its habit exists.
                        if (rText.isNotBlank()) {
                            milestoneRewards.add(
                                MilestoneReward(
                                    id = o.optInt("id", 0),
                                    habitId = rHabitId,
                                    rewardText = rText,
                                    description = o.optString("description", ""),
                                    isRedeemed = o.optBoolean("isRedeemed", false),
                                    unlockedAt = o.optLong("unlockedAt", 0L),
                                    // Milestone identity fields; empty/0 when absent.
                                    conditionType = o.optString("conditionType", ""),
                                    conditionValue = o.optInt("conditionValue", 0),
                                    trophyId = o.optString("trophyId", ""),
                                    // Generate a syncUuid if the backup has none.
                                    syncUuid = o.optString("syncUuid", "").ifBlank { java.util.UUID.randomUUID().toString() },
                                    // Missing timestamps fall back to the current time.
                                    updatedAt = o.optLong("updatedAt", System.currentTimeMillis())
                                )
                            )
                        }
                    }
                }
            }
            // settings is optional; absent -> null.
            val settings = root?.optJSONObject("settings")
            // Optional top-level "folders" array; falls back to settings.saved_habit_folders if missing.
            val restoredFolders = (root?.optJSONArray("folders")
                ?: root?.optJSONObject("settings")?.optJSONArray("saved_habit_folders"))
            // tombstones is optional; absent -> null.
            val tombstones = root?.optJSONArray("tombstones")
            // Settings, folders and tombstones are passed on as raw JSON and are not validated
            // here. Folders prefer the top-level array; if it is absent, the array inside settings
            // is used.
            return kotlin.Result.success(
                ParsedBackupData(
                    habits = habits,
                    habitLogs = logs,
                    dailyNotes = dailyNotes,
                    timeCapsuleNotes = timeCapsuleNotes,
                    milestoneRewards = milestoneRewards,
                    tombstones = tombstones,
                    settings = settings,
                    folders = restoredFolders
                )
            )
        } catch (e: OutOfMemoryError) {
            // This clause must come before the Throwable one: OutOfMemoryError is a Throwable and
            // would otherwise be reported as CORRUPTED_DATA. System.gc() only requests a
            // collection before the small failure object is built.
            System.gc()
            return kotlin.Result.failure(IllegalArgumentException("OUT_OF_MEMORY"))
        } catch (e: Throwable) {
            // Any other failure during parsing is reported as CORRUPTED_DATA.
            val reason = e.localizedMessage ?: "JSON"
            // The message is the code, a colon, then the detail. localizedError takes the code and
            // the detail as separate arguments. When the exception has no message, the detail
            // becomes "JSON".
            return kotlin.Result.failure(IllegalArgumentException("CORRUPTED_DATA:$reason"))
        }
    }
}
