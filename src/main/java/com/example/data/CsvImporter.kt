/*
 * Detects the kind of file from its first 16 bytes. A SQLite file goes to LoopHabitImporter. A ZIP
 * is unpacked, with every CSV entry parsed in memory and routed by its entry names. Anything else
 * is parsed as one CSV and routed by its header. Each path yields a CsvImportPreview, and
 * unknownFormat gives one that carries a localized message. importDataToDatabase later writes the
 * confirmed preview in one Room transaction.
 */
package com.example.data

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import com.example.tr
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Import from other trackers: a Loop Habit Tracker export (.db, CSV ZIP or Habits.csv) or a
 * HabitBuilder backup (ZIP or habits.csv) is read into a preview, which the user confirms.
 */
object CsvImporter {

    /** The preview of the file at [uri]; null when it cannot be read. */
    suspend fun analyzeFile(context: Context, uri: Uri): CsvImportPreview? = withContext(Dispatchers.IO) {
        try {
            val resolver = context.contentResolver
            // A single read may fill fewer than 16 bytes, leaving zeros at the end. A stream that
            // cannot be opened makes the result null.
            val head = resolver.openInputStream(uri)?.use { input -> ByteArray(16).also { input.read(it) } }
                ?: return@withContext null
            when {
                BackupRestoreValidator.isSqliteDatabase(head) -> LoopHabitImporter.parseLoopSqliteDatabase(context, uri)
                BackupRestoreValidator.isZipArchive(head) -> {
                    // The archive's CSV files by their path in it
                    val csvFiles = LinkedHashMap<String, List<List<String>>>()
                    val names = mutableSetOf<String>()
                    // A second stream is opened because the first was closed after the header
                    // read.
                    ZipInputStream(resolver.openInputStream(uri)).use { zip ->
                        generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
                            names.add(entry.name)
                            if (entry.name.endsWith(".csv", ignoreCase = true)) {
                                // readBytes on a ZipInputStream reads only the current entry.
                                csvFiles[entry.name] = parseCsv(zip.readBytes().toString(Charsets.UTF_8))
                            }
                        }
                    }
                    // Matches by the name after the last '/', ignoring case. "Habit
                    // 1/Checkmarks.csv" and "checkmarks.csv" both match "Checkmarks.csv".
                    fun named(fileName: String) = csvFiles.filterKeys { it.substringAfterLast('/').equals(fileName, ignoreCase = true) }
                    val habitsCsv = named("Habits.csv").values.firstOrNull()
                    when {
                        // The HabitBuilder check on the entry names comes first. Only when it
                        // fails does a Habits.csv make the archive a Loop export.
                        HabitBuilderImporter.isHabitBuilderZip(names) ->
                            HabitBuilderImporter.parseHabitBuilderZip(habitsCsv, named("actions.csv").values.firstOrNull())
                        // Checkmarks.csv at the root holds all habits, one per habit folder holds one.
                        habitsCsv != null -> LoopHabitImporter.parseLoopZipData(habitsCsv, named("Checkmarks.csv"))
                        else -> unknownFormat(context)
                    }
                }
                else -> {
                    // A stream that cannot be opened is treated as empty text, which gives no rows
                    // and an empty header.
                    val rows = parseCsv(resolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "")
                    // The header is trimmed and lower-cased before both format checks.
                    val header = rows.firstOrNull().orEmpty().map { it.trim().lowercase(Locale.ROOT) }
                    when {
                        HabitBuilderImporter.isHabitBuilderSingleCsv(header) -> HabitBuilderImporter.parseHabitBuilderSingleCsv(rows)
                        LoopHabitImporter.isLoopHabitsCsvHeader(header) -> LoopHabitImporter.parseLoopZipData(rows, emptyMap())
                        else -> unknownFormat(context)
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown; any other failure makes the preview null.
            if (e is CancellationException) throw e
            e.printStackTrace()
            null
        }
    }

    private fun unknownFormat(context: Context): CsvImportPreview {
        // Only habit_app_prefs is consulted for the language, with "en" as the default.
        val lang = context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE).getString("language", "en") ?: "en"
        return CsvImportPreview(
            "-", emptyList(), 0, "-",
            tr(
                lang,
                "Unbekanntes Dateiformat. Unterstützt werden Exporte von Loop Habit Tracker (.db, ZIP, Habits.csv) und HabitBuilder (ZIP, habits.csv).",
                "უცნობი ფაილის ფორმატი. მხარდაჭერილია Loop Habit Tracker (.db, ZIP, Habits.csv) და HabitBuilder (ZIP, habits.csv) ექსპორტი.",
                "未知的文件格式。支持 Loop Habit Tracker（.db、ZIP、Habits.csv）和 HabitBuilder（ZIP、habits.csv）的导出文件。",
                "Unknown file format. Supported are exports of Loop Habit Tracker (.db, ZIP, Habits.csv) and HabitBuilder (ZIP, habits.csv).",
                "Format de fichier inconnu. Sont pris en charge les exports de Loop Habit Tracker (.db, ZIP, Habits.csv) et HabitBuilder (ZIP, habits.csv)."
            )
        )
    }

    /** Splits CSV text into rows of cells; quoted cells may hold commas, "" and line breaks. Blank lines are dropped. */
    private fun parseCsv(text: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        // The byte-order mark is removed so the first header cell compares equal to its name.
        val s = text.removePrefix("\uFEFF")
        fun endRow() {
            row.add(cell.toString())
            cell.clear()
            if (row.any { it.isNotBlank() }) rows.add(row)
            row = mutableListOf()
        }
        var i = 0
        while (i < s.length) {
            val c = s[i]
            when {
                // A doubled quote inside a quoted cell adds one quote and skips the second. For
                // example, "a""b" becomes a"b.
                quoted && c == '"' && s.getOrNull(i + 1) == '"' -> { cell.append('"'); i++ }
                // Any quote outside that case only toggles quoting and is never kept. This also
                // applies to a quote in the middle of an unquoted cell.
                c == '"' -> quoted = !quoted
                quoted -> cell.append(c)
                c == ',' -> { row.add(cell.toString()); cell.clear() }
                c == '\n' -> endRow()
                // Outside quotes a \r is dropped, so CRLF lines split like LF lines. Inside quotes
                // it is kept.
                c != '\r' -> cell.append(c)
            }
            i++
        }
        // Flushes the last row when the text does not end in a newline. The empty row left after a
        // final newline is dropped by the blank check, so a,"b,c"\r\n gives one row [a, b,c].
        endRow()
        return rows
    }

    /**
     * Adds the preview's habits with their logs after the existing ones, or instead of all existing
     * data when [replaceExisting]. A habit starts on its first logged day.
     */
    suspend fun importDataToDatabase(context: Context, preview: CsvImportPreview, replaceExisting: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val db = AppDatabase.getDatabase(context)
                val dao = db.habitDao()
                db.withTransaction {
                    // Clearing inside the transaction means a failed import restores the previous
                    // data too.
                    if (replaceExisting) dao.clearAll()
                    // New habits are numbered after the highest existing sortOrder. In an empty
                    // database they start at 0.
                    var sortOrder = (dao.getAllHabitsRaw().maxOfOrNull { it.sortOrder } ?: -1) + 1
                    for (h in preview.habits) {
                        // Log dates are yyyy-MM-dd strings, so the smallest string is the earliest
                        // day. A habit without logs starts now.
                        val startDate = h.logs.minOfOrNull { it.date }
                            ?.let { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
                            ?: System.currentTimeMillis()
                        val habitId = dao.insertHabit(
                            Habit(
                                name = h.name, description = h.description, category = h.category, icon = h.icon,
                                color = h.color, isNegative = h.isNegative, type = h.type, unit = h.unit,
                                targetValue = h.targetValue, frequency = h.frequency, specificDays = h.specificDays,
                                isArchived = h.isArchived, clickIncrement = h.clickIncrement,
                                reminderEnabled = h.reminderEnabled, reminderHour = h.reminderHour,
                                reminderMinute = h.reminderMinute, startDate = startDate, sortOrder = sortOrder++
                            )
                        ).toInt()
                        // Each log is attached to the id Room generated for the new habit, not to
                        // any id from the imported file.
                        h.logs.forEach { dao.insertLog(HabitLog(habitId = habitId, date = it.date, value = it.value, isPaused = it.isPaused)) }
                    }
                }
                true
            } catch (e: Exception) {
                // Cancellation is rethrown. Any other failure rolls back the transaction and
                // returns false.
                if (e is CancellationException) throw e
                e.printStackTrace()
                false
            }
        }
}
