/*
 * Turns a Loop Habit Tracker export into a CsvImportPreview of ImportedHabitData with their logs.
 * The export can be either a habits CSV with checkmark CSVs taken from a ZIP, or a SQLite database
 * read through a content URI. Both paths share mapLoopFrequency for the goal and
 * mapLoopColorIndexOrHex for the colour. Both add up the log count and gather every log date for
 * CsvImportUtilities.formatDateRange. Binary logs use -2f for done, -1f for not done, and 0f with
 * the skip flag set. The database path works on a temporary copy in the cache directory, which the
 * finally block closes and deletes.
 */
package com.example.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

object LoopHabitImporter {

    /**
     * Twenty palette names, addressed by index. Indexes wrap with mod, so any integer lands on one
     * of them.
     */
    private val loopPaletteColors = listOf(
        "red", "orange", "orange", "yellow", "yellow",
        "green", "green", "green", "teal", "cyan",
        "blue", "blue", "indigo", "purple", "purple",
        "pink", "orange", "indigo", "blue", "teal"
    )

    /**
     * Reads the pair as "num times per den days" and chooses the first branch that fits, top to
     * bottom. For example, 1/3 gives INTERVAL "3:flexible", 3/7 gives TIMES_WEEKLY "3:rolling",
     * 10/7 gives DAILY, and 3/10 reaches the last branch as TIMES_WEEKLY "2:rolling".
     */
    fun mapLoopFrequency(freqNum: Int, freqDen: Int): Pair<String, String> {
        // Zero or negative inputs are raised to 1, so no branch ever sees a zero denominator or a
        // zero count.
        val num = freqNum.coerceAtLeast(1)
        val den = freqDen.coerceAtLeast(1)

        return when {
            num == 1 && den == 1 -> "DAILY" to ""
            // This is checked before the weekly case, so 1/7 becomes INTERVAL "7:flexible" and not
            // TIMES_WEEKLY "1:rolling".
            num == 1 && den > 1 -> "INTERVAL" to "$den:flexible"
            // Seven or more per week is as often as daily.
            den == 7 && num >= 7 -> "DAILY" to ""
            den == 7 -> {
                val times = num.coerceIn(1, 6)
                "TIMES_WEEKLY" to "$times:rolling"
            }
            // Any 28 to 31 day period counts as a month, and reaching the period length means
            // daily.
            den in 28..31 && num >= den -> "DAILY" to ""
            den in 28..31 -> {
                val times = num.coerceIn(1, 28)
                "TIMES_MONTHLY" to "$times:rolling"
            }
            // Needs num < den. For example, 2/400 gives TIMES_YEARLY "2:rolling", while 400/400
            // falls through to DAILY.
            den >= 365 && num < den -> {
                val times = num.coerceIn(1, 365)
                "TIMES_YEARLY" to "$times:rolling"
            }
            num >= den -> "DAILY" to ""
            else -> {
                // Here num < den, so 7*num/den is below 7, but it can round up to 7. For example,
                // 13/14 gives 6.5, which rounds to 7 and is capped at 6.
                val weeklyEquivalent = ((num * 7.0) / den).roundToInt().coerceIn(1, 6)
                "TIMES_WEEKLY" to "$weeklyEquivalent:rolling"
            }
        }
    }

    /**
     * A value that parses as an integer is used as a palette index. Any other value goes to the
     * hex mapper together with the caller's fallback index.
     */
    fun mapLoopColorIndexOrHex(rawColor: String, fallbackIdx: Int): String {
        val trimmed = rawColor.trim()
        val idx = trimmed.toIntOrNull()
        if (idx != null) {
            // mod always gives a non-negative result, so -1 maps to index 19 and 25 maps to index
            // 5, "green".
            val safeIdx = idx.mod(loopPaletteColors.size)
            return loopPaletteColors[safeIdx]
        }
        return CsvImportUtilities.mapHexToColorName(trimmed, fallbackIdx)
    }

    /**
     * Expects lowercased header cells. It accepts a header that has a name column plus either both
     * repetition and interval columns, or a position column together with a frequency or
     * repetition column.
     */
    fun isLoopHabitsCsvHeader(headerLower: List<String>): Boolean {
        val hasName = headerLower.any { it.contains("name") }
        val hasRepetitions = headerLower.any { it.contains("numrepetitions") || it == "freq_num" } &&
                             headerLower.any { it.contains("interval") || it == "freq_den" }
        val hasPosition = headerLower.any { it.contains("position") } &&
                          (headerLower.any { it.contains("frequency") } || hasRepetitions)
        return hasName && (hasRepetitions || hasPosition)
    }

    /**
     * The first row of habitsLines is the header. Each later row becomes one habit. Its logs come
     * from a combined Checkmarks.csv when one is present, and otherwise from the per-habit file
     * whose folder matches.
     */
    fun parseLoopZipData(
        habitsLines: List<List<String>>,
        checkmarkFiles: Map<String, List<List<String>>>
    ): CsvImportPreview {
        // An empty list gives an empty preview with "-" as the date range.
        if (habitsLines.isEmpty()) {
            return CsvImportPreview("Loop Habit Tracker", emptyList(), 0, "-")
        }

        val headers = habitsLines.first().map { it.trim().lowercase(Locale.ROOT) }
        // Falls back to column 0 when no header mentions "name".
        val nameCol = headers.indexOfFirst { it == "name" || it.contains("name") }.coerceAtLeast(0)
        // Headers containing "target" are excluded so that "target_type" is not taken as the habit
        // type. Any index left at -1 makes getOrNull return null, so the field's default is used.
        val typeIdx = headers.indexOfFirst { it == "type" || (it.contains("type") && !it.contains("target")) }
        // This also matches "question", so with no description column both desc and question read
        // the same cell.
        val descIdx = headers.indexOfFirst { it.contains("description") || it.contains("question") }
        val questionIdx = headers.indexOfFirst { it.contains("question") }
        val colorIdx = headers.indexOfFirst { it.contains("color") }
        val targetValIdx = headers.indexOfFirst { it.contains("target") && it.contains("value") }
        val unitIdx = headers.indexOfFirst { it.contains("unit") }
        val targetTypeIdx = headers.indexOfFirst { it.contains("target") && it.contains("type") }
        val numRepetitionsIdx = headers.indexOfFirst { it.contains("numrepetitions") || it == "freq_num" }
        val intervalIdx = headers.indexOfFirst { it == "interval" || it == "freq_den" }
        val archivedIdx = headers.indexOfFirst { it.contains("archived") }

        val importedHabitsList = mutableListOf<ImportedHabitData>()
        var totalLogsCount = 0
        val allDates = mutableSetOf<String>()

        // Only these two exact keys count. If either exists, the per-habit files are never
        // consulted.
        val findCheckmarks = checkmarkFiles["Checkmarks.csv"] ?: checkmarkFiles["checkmarks.csv"]

        // Starts at 1 to skip the header. The row number i also serves as the colour fallback and
        // as the index tried in folder matching.
        for (i in 1 until habitsLines.size) {
            val row = habitsLines[i]
            if (row.size <= nameCol) continue

            val name = row[nameCol].trim()
            if (name.isBlank()) continue

            val typeStr = row.getOrNull(typeIdx)?.trim() ?: "0"
            // Numeric when the cell is "1" or contains "num", in any case.
            val isNum = typeStr == "1" || typeStr.lowercase(Locale.ROOT).contains("num")
            val question = row.getOrNull(questionIdx)?.trim() ?: ""
            val desc = row.getOrNull(descIdx)?.trim() ?: ""
            val note = if (desc.isNotBlank()) desc else question

            val color = row.getOrNull(colorIdx)?.trim() ?: ""
            val unit = row.getOrNull(unitIdx)?.trim() ?: ""
            val targetValStr = row.getOrNull(targetValIdx)?.trim() ?: ""
            // Accepts a comma as the decimal mark. A missing, unparsable, zero or negative target
            // becomes 1.
            val targetValue = targetValStr.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f } ?: 1f
            val targetTypeStr = row.getOrNull(targetTypeIdx)?.trim()?.uppercase(Locale.ROOT) ?: ""
            // "AT_MOST" already contains "MOST", so any value with "MOST" or exactly "1" marks the
            // habit as negative.
            val isNegative = targetTypeStr == "1" || targetTypeStr.contains("AT_MOST") || targetTypeStr.contains("MOST")

            // When the columns are missing, the defaults of 1 and 1 map to DAILY.
            val numVal = row.getOrNull(numRepetitionsIdx)?.trim()?.toIntOrNull() ?: 1
            val interVal = row.getOrNull(intervalIdx)?.trim()?.toIntOrNull() ?: 1
            val (freq, goalFreq) = mapLoopFrequency(numVal, interVal)

            val archivedStr = row.getOrNull(archivedIdx)?.trim()?.lowercase(Locale.ROOT) ?: ""
            // Only "1", "true" or "yes" archive the habit, case-insensitively.
            val isArchived = archivedStr == "1" || archivedStr == "true" || archivedStr == "yes"
            val colorKey = mapLoopColorIndexOrHex(color, i)

            val logsList = mutableListOf<ImportedLogData>()

            if (findCheckmarks != null && findCheckmarks.isNotEmpty()) {
                // Combined checkmarks file: one column per habit, matched by name
                val cmHeaders = findCheckmarks.first().map { it.trim().lowercase(Locale.ROOT) }
                val lowerName = name.lowercase(Locale.ROOT)
                // A header equal to the name wins. Otherwise the first header containing the name
                // is used, so a short name can still match a longer habit's column when its own is missing.
                val colMatchIdx = cmHeaders.indexOf(lowerName).takeIf { it != -1 }
                    ?: cmHeaders.indexOfFirst { it.contains(lowerName) }

                // When no header matches, the habit is kept with no logs.
                if (colMatchIdx != -1) {
                    // Row 0 is the header. Column 0 holds the date, and rows whose date does not
                    // normalize are skipped.
                    for (cmRowIdx in 1 until findCheckmarks.size) {
                        val cmRow = findCheckmarks[cmRowIdx]
                        if (cmRow.size > colMatchIdx) {
                            val dStr = cmRow[0]
                            val date = CsvImportUtilities.normalizeDate(dStr) ?: continue
                            val valStr = cmRow[colMatchIdx].trim()

                            val logData = parseLoopCsvCheckmark(valStr, isNum)
                            if (logData != null) {
                                // parseLoopCsvCheckmark leaves the date empty, so the row's
                                // normalized date is filled in here.
                                logsList.add(logData.copy(date = date))
                                allDates.add(date)
                            }
                        }
                    }
                }
            } else {
                // Per-habit checkmark files, one per habit folder ("001 Name/Checkmarks.csv"), matched
                // by the folder's name: the habit's name after an optional number, "habitN" or a
                // zero-padded index prefix
                val lowerNameSafe = name.lowercase(Locale.ROOT).replace(" ", "").replace("_", "")
                // Spaces and underscores are ignored, and the first entry in map order wins.
                val matchingFileEntry = checkmarkFiles.entries.find { entry ->
                    val safeFolderName = entry.key.substringBeforeLast('/').substringAfterLast('/').lowercase(Locale.ROOT).replace(" ", "").replace("_", "")
                    // Removing the name must shorten the folder name and leave only digits. For
                    // example, "001 Run/Checkmarks.csv" with name "Run" gives "001run", which
                    // becomes "001", a match. A folder named exactly "run" leaves "", which also
                    // matches. For row 2, "habit2" or any folder starting with "002" also matches.
                    safeFolderName.removeSuffix(lowerNameSafe).let { it.length < safeFolderName.length && it.all(Char::isDigit) } ||
                    safeFolderName == "habit$i" ||
                    safeFolderName.startsWith(i.toString().padStart(3, '0'))
                }

                val matchingFileRows = matchingFileEntry?.value
                if (!matchingFileRows.isNullOrEmpty()) {
                    // When the first cell of the file is not a date, row 0 is treated as a header
                    // and skipped.
                    val firstRow = matchingFileRows[0]
                    var rowStartIdx = 0
                    if (firstRow.isNotEmpty()) {
                        val maybeDate = firstRow[0]
                        if (CsvImportUtilities.normalizeDate(maybeDate) == null) {
                            rowStartIdx = 1
                        }
                    }

                    for (rIdx in rowStartIdx until matchingFileRows.size) {
                        val rRow = matchingFileRows[rIdx]
                        // Needs at least a date cell and a value cell.
                        if (rRow.size >= 2) {
                            val dStr = rRow[0]
                            val date = CsvImportUtilities.normalizeDate(dStr) ?: continue
                            val valStr = rRow[1].trim()
                            val logData = parseLoopCsvCheckmark(valStr, isNum)
                            if (logData != null) {
                                logsList.add(logData.copy(date = date))
                                allDates.add(date)
                            }
                        }
                    }
                }
            }

            // Binary habits drop the unit and keep a target of 1 whatever the row says.
            importedHabitsList.add(
                ImportedHabitData(
                    name = name,
                    description = note,
                    frequency = freq,
                    specificDays = goalFreq,
                    color = colorKey,
                    isNegative = isNegative,
                    type = if (isNum) "NUMBER" else "BINARY",
                    unit = if (isNum) unit else "",
                    targetValue = if (isNum) targetValue else 1f,
                    isArchived = isArchived,
                    logs = logsList
                )
            )
            totalLogsCount += logsList.size
        }

        // The date range covers every accepted log of every habit.
        return CsvImportPreview(
            "Loop Habit Tracker (ZIP Export)", importedHabitsList, totalLogsCount, CsvImportUtilities.formatDateRange(allDates)
        )
    }

    /**
     * Converts one checkmark cell into a log with an empty date, or returns null when no log
     * should be recorded.
     */
    private fun parseLoopCsvCheckmark(rawVal: String, isNum: Boolean): ImportedLogData? {
        if (rawVal.isBlank()) return null
        val val0 = rawVal.lowercase(Locale.ROOT)
        // Blank cells, "unknown" and "-1" produce no log.
        if (val0 == "unknown" || rawVal == "-1") return null
        // "skip", or "3" for a binary habit, is recorded as skipped with value 0.
        if (val0 == "skip" || (!isNum && rawVal == "3")) return ImportedLogData("", 0f, true)

        // Numeric CSV values are used as written, with no scaling. A comma decimal is accepted and
        // negatives are dropped.
        if (isNum) {
            val f = rawVal.replace(',', '.').toFloatOrNull() ?: return null
            if (f < 0f) return null
            return ImportedLogData("", f, false)
        }

        // Checked before parseLogValue, so "1" and "yes_auto" always count as done.
        if (val0 == "yes_auto" || rawVal == "1") return ImportedLogData("", -2f, false)

        // For any other binary text, only the sign of the parsed value matters: positive is done,
        // negative is not done, and zero produces no log.
        val p = CsvImportUtilities.parseLogValue(rawVal)
        return when {
            p > 0 -> ImportedLogData("", -2f, false)
            p < 0 -> ImportedLogData("", -1f, false)
            else -> null
        }
    }

    /**
     * Returns an empty preview with a message for any failure instead of throwing.
     */
    fun parseLoopSqliteDatabase(
        context: Context,
        uri: Uri
    ): CsvImportPreview {
        var tempFile: File? = null
        var db: SQLiteDatabase? = null
        try {
            // SQLiteDatabase.openDatabase needs a file path, so the content URI is first copied to
            // a temporary file in the cache.
            tempFile = File.createTempFile("loop_import_", ".db", context.cacheDir)
            // An early return here still runs the finally block, which deletes the temporary file.
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: return CsvImportPreview("Loop Habit Tracker (.db)", emptyList(), 0, "-", "Die Datenbankdatei konnte nicht geöffnet werden.")

            inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            db = SQLiteDatabase.openDatabase(tempFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)

            val tablesHabits = getTableColumns(db, "habits")
            val tablesRepetitions = getTableColumns(db, "repetitions")

            // Column names are lowercased, so these checks ignore case. SQLite table names are
            // case-insensitive too, so "Habits" and "habits" reach the same table.
            if (tablesHabits.isEmpty() || !tablesHabits.contains("name") || tablesRepetitions.isEmpty()) {
                return CsvImportPreview("SQLite Datenbank (.db)", emptyList(), 0, "-", "Keine gültige Loop Habit Tracker Datenbank (.db) erkannt (Tabellen 'Habits' / 'Repetitions' fehlen).")
            }

            // Uses the first id column present, in the order id, then _id, then rowid.
            val idCol = if (tablesHabits.contains("id")) "id" else if (tablesHabits.contains("_id")) "_id" else "rowid"
            val repsHabitCol = if (tablesRepetitions.contains("habit")) "habit" else "habit_id"
            // This order also decides which colorCounter value each habit gets.
            val orderBy = if (tablesHabits.contains("position")) "position ASC, $idCol ASC" else "$idCol ASC"

            // All repetitions are read in one query and grouped by habit id into (timestamp,
            // value) pairs, so the habit loop only does map lookups.
            val repetitionsDataMap = mutableMapOf<Long, MutableList<Pair<Long, Long>>>()
            db.rawQuery("SELECT $repsHabitCol, timestamp, value FROM Repetitions", null).use { repsCursor ->
                while (repsCursor.moveToNext()) {
                    val habitId = repsCursor.getLong(0)
                    val timestamp = repsCursor.getLong(1)
                    val value = repsCursor.getLong(2)
                    repetitionsDataMap.getOrPut(habitId) { mutableListOf() }.add(timestamp to value)
                }
            }

            val importedHabitsList = mutableListOf<ImportedHabitData>()
            var totalLogsCount = 0
            val allDates = mutableSetOf<String>()

            // SELECT * leaves optional columns to the read helpers, which return a default when a
            // column is absent or NULL.
            db.rawQuery("SELECT * FROM Habits ORDER BY $orderBy", null).use { habitsCursor ->
                var colorCounter = 0

                while (habitsCursor.moveToNext()) {
                    val habitId = habitsCursor.getLong(habitsCursor.getColumnIndexOrThrow(idCol))
                    val name = habitsCursor.readString("name")?.trim() ?: ""
                    // Skipped rows do not advance colorCounter, because the increment is at the
                    // end of the loop.
                    if (name.isBlank()) continue

                    val question = habitsCursor.readString("question")?.trim() ?: ""
                    val description = habitsCursor.readString("description")?.trim() ?: ""
                    val note = if (description.isNotBlank()) description else question

                    val freqNum = habitsCursor.readIntOr("freq_num", 1)
                    val freqDen = habitsCursor.readIntOr("freq_den", 1)
                    val (freq, goalFreq) = mapLoopFrequency(freqNum, freqDen)

                    // The colour is stored as an integer, so it always goes through the
                    // palette-index path with mod wrapping.
                    val rawColor = habitsCursor.readIntOr("color", colorCounter)
                    val colorKey = mapLoopColorIndexOrHex(rawColor.toString(), colorCounter)

                    val habitTypeIdx = habitsCursor.readIntOr("type", 0)
                    val isNum = habitTypeIdx == 1

                    val targetTypeIdx = habitsCursor.readIntOr("target_type", 0)
                    val isNegative = targetTypeIdx == 1

                    val targetValueFloat = habitsCursor.readDoubleOr("target_value", 1.0).toFloat()
                    // A target only applies to numeric habits with a positive value; every other
                    // case uses 1.
                    val targetValue = if (isNum && targetValueFloat > 0f) targetValueFloat else 1f

                    val unit = if (isNum) {
                        habitsCursor.readString("unit")?.trim() ?: ""
                    } else ""

                    val isArchivedIdx = habitsCursor.readIntOr("archived", 0)
                    val isArchived = isArchivedIdx == 1

                    val reminderHourIdx = habitsCursor.readIntOrNull("reminder_hour")
                    val reminderMinuteIdx = habitsCursor.readIntOrNull("reminder_min")
                    // Reminders are enabled only when the hour is present and between 0 and 23.
                    // The stored time falls back to 18:00 when the values are missing.
                    val reminderEnabled = reminderHourIdx != null && reminderHourIdx in 0..23
                    val reminderHour = reminderHourIdx ?: 18
                    val reminderMinute = reminderMinuteIdx ?: 0

                    val logsList = mutableListOf<ImportedLogData>()
                    val habitRepetitions = repetitionsDataMap[habitId] ?: emptyList()
                    for ((timestamp, valueLong) in habitRepetitions) {
                        val date = try {
                            // Timestamps are epoch milliseconds turned into a UTC calendar date,
                            // so 86400000 becomes "1970-01-02". A repetition whose conversion
                            // throws is skipped.
                            Instant.ofEpochMilli(timestamp)
                                .atOffset(ZoneOffset.UTC)
                                .toLocalDate()
                                .format(DateTimeFormatter.ISO_LOCAL_DATE)
                        } catch (e: Exception) { continue }

                        // Numeric values are stored scaled by 1000; binary values are status codes
                        val logData = if (isNum) {
                            // Negative values are dropped. Others are divided by 1000, so 2500
                            // becomes 2.5.
                            if (valueLong < 0) null else {
                                val floatVal = valueLong / 1000f
                                ImportedLogData(date, floatVal, false)
                            }
                        } else {
                            // Only codes 2, 3 and 0 produce logs. Every other code is dropped.
                            when (valueLong) {
                                2L -> ImportedLogData(date, -2f, false)
                                3L -> ImportedLogData(date, 0f, true)
                                0L -> ImportedLogData(date, -1f, false)
                                else -> null
                            }
                        }

                        if (logData != null) {
                            logsList.add(logData)
                            allDates.add(date)
                        }
                    }

                    // Only this path sets a category, using a German status label. The logs are
                    // stored sorted by date.
                    val status = if (isArchived) "Archiviert" else "Importiert"
                    importedHabitsList.add(
                        ImportedHabitData(
                            name = name,
                            description = note,
                            category = status,
                            frequency = freq,
                            specificDays = goalFreq,
                            color = colorKey,
                            isNegative = isNegative,
                            type = if (isNum) "NUMBER" else "BINARY",
                            unit = unit,
                            targetValue = targetValue,
                            isArchived = isArchived,
                            reminderHour = reminderHour,
                            reminderMinute = reminderMinute,
                            reminderEnabled = reminderEnabled,
                            logs = logsList.sortedBy { it.date }
                        )
                    )
                    totalLogsCount += logsList.size
                    colorCounter++
                }
            }

            return CsvImportPreview(
                "Loop Habit Tracker (.db Datenbank)",
                importedHabitsList,
                totalLogsCount,
                CsvImportUtilities.formatDateRange(allDates)
            )

        } catch (e: Exception) {
            // Any exception, including a missing id column, ends in an empty preview that carries
            // the exception message.
            e.printStackTrace()
            return CsvImportPreview("Loop Habit Tracker (.db)", emptyList(), 0, "-", "Fehler beim Lesen der SQLite-Datenbank: ${e.localizedMessage}")
        } finally {
            // Each cleanup step has its own try, so a failed close still lets the delete run and
            // the finally block never throws.
            try { db?.close() } catch (e: Exception) {}
            try { tempFile?.delete() } catch (e: Exception) {}
        }
    }

    /**
     * Each of these cursor helpers returns the fallback when the column is missing (index -1) or
     * the cell is SQL NULL.
     */
    private fun android.database.Cursor.readString(name: String): String? {
        val i = getColumnIndex(name)
        return if (i >= 0 && !isNull(i)) getString(i) else null
    }

    private fun android.database.Cursor.readIntOr(name: String, default: Int): Int {
        val i = getColumnIndex(name)
        return if (i >= 0 && !isNull(i)) getInt(i) else default
    }

    private fun android.database.Cursor.readIntOrNull(name: String): Int? {
        val i = getColumnIndex(name)
        return if (i >= 0 && !isNull(i)) getInt(i) else null
    }

    private fun android.database.Cursor.readDoubleOr(name: String, default: Double): Double {
        val i = getColumnIndex(name)
        return if (i >= 0 && !isNull(i)) getDouble(i) else default
    }

    /**
     * Returns the table's column names in lowercase. Any error is swallowed and gives an empty
     * set, which the caller treats as an invalid database.
     */
    private fun getTableColumns(db: SQLiteDatabase, tableName: String): Set<String> {
        val columns = mutableSetOf<String>()
        try {
            db.rawQuery("PRAGMA table_info($tableName)", null).use { cursor ->
                val nameIdx = cursor.getColumnIndex("name")
                if (nameIdx != -1) {
                    while (cursor.moveToNext()) {
                        columns.add(cursor.getString(nameIdx).lowercase(Locale.ROOT))
                    }
                }
            }
        } catch (e: Exception) {
        }
        return columns
    }
}
