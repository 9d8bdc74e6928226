/*
 * Builds an import preview from a habit-tracker backup, given as CSV rows that were already split
 * into cells. The two detection functions decide from file names or a header whether the input
 * fits. The main parser makes one pass over the actions rows and groups their timestamps into
 * per-habit sets of local days. It then maps each habits row to a daily binary habit that carries
 * those days as completions. The single-CSV entry point reuses the same parser with no actions.
 */
package com.example.data

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object HabitBuilderImporter {

    /**
     * Prüft, ob eine ZIP-Datei basierend auf den enthaltenen Dateinamen
     * eine Backup-Datei der App HabitBuilder ist.
     */
    fun isHabitBuilderZip(filenames: Set<String>): Boolean {
        // Folder prefixes with either separator are removed and case is ignored, so
        // "Backup\Actions.CSV" matches "actions.csv".
        val normalized = filenames.map { it.lowercase().substringAfterLast("/").substringAfterLast("\\") }
        // An actions.csv alone is enough; without it, both habits.csv and metadata.txt must be
        // present.
        return normalized.contains("actions.csv") || (normalized.contains("habits.csv") && normalized.contains("metadata.txt"))
    }

    /**
     * Prüft anhand des Spaltenheaders einer CSV-Datei,
     * ob es eine geteilte bzw. dekomprimierte HabitBuilder habits.csv ist.
     */
    fun isHabitBuilderSingleCsv(header: List<String>): Boolean {
        val cols = header.map { it.trim().lowercase() }
        // All four columns must appear, in any order, and extra columns are allowed.
        return cols.contains("name") && cols.contains("color") && cols.contains("order") && cols.contains("archived")
    }

    /**
     * Analysiert die extrahierten Zeilen von habits.csv und actions.csv
     * und bereitet sie für die Anzeige der Vorschau vor.
     */
    fun parseHabitBuilderZip(
        habitsLines: List<List<String>>?,
        actionsLines: List<List<String>>?
    ): CsvImportPreview {
        // Returns a preview with no habits, zero logs, "-" as the range, and an error message.
        if (habitsLines == null || habitsLines.isEmpty()) {
            return CsvImportPreview("HabitBuilder (by Alex Muster)", emptyList(), 0, "-", "Keine habits.csv Datei im HabitBuilder-Backup gefunden.")
        }

        // 1. Einträge (Logs) auslesen und gruppieren (habit_id -> Menge von lokalen Daten)
        val logsByHabitId = mutableMapOf<Int, MutableSet<String>>()
        var totalLogsCount = 0
        val allDatesSet = mutableSetOf<String>()
        
        // Row 0 is the header, so an actions file with only a header adds no logs.
        if (actionsLines != null && actionsLines.size > 1) {
            val actHeader = actionsLines[0].map { it.trim().lowercase() }
            val idHabitId = actHeader.indexOfFirst { it == "habit_id" || it == "habitid" }
            val idTimestamp = actHeader.indexOfFirst { it == "timestamp" || it == "time" || it == "date" }

            if (idHabitId != -1 && idTimestamp != -1) {
                for (i in 1 until actionsLines.size) {
                    val row = actionsLines[i]
                    // Rows too short to hold both columns are skipped, and so are rows with a
                    // non-numeric id or timestamp.
                    if (row.size > maxOf(idHabitId, idTimestamp)) {
                        val hId = row[idHabitId].trim().toIntOrNull() ?: continue
                        val tsStr = row[idTimestamp].trim().toLongOrNull() ?: continue
                        
                        val dateStr = try {
                            // The timestamp is read as epoch milliseconds and cut to a date in the
                            // device's default zone, so the same action can fall on different days
                            // on different devices.
                            Instant.ofEpochMilli(tsStr)
                                .atZone(ZoneId.systemDefault())
                                .toLocalDate()
                                .format(DateTimeFormatter.ISO_LOCAL_DATE)
                        } catch (e: Exception) {
                            // The fallback formats the same milliseconds with the default time
                            // zone.
                            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(tsStr))
                        }
                        // The per-habit set removes repeats, so two actions of one habit on one
                        // day count once. totalLogsCount counts distinct habit-day pairs, while
                        // allDatesSet holds distinct days across all habits.
                        val added = logsByHabitId.getOrPut(hId) { mutableSetOf() }.add(dateStr)
                        if (added) {
                            allDatesSet.add(dateStr)
                            totalLogsCount++
                        }
                    }
                }
            }
        }

        // 2. Gewohnheiten parsen
        val header = habitsLines[0].map { it.trim().lowercase() }
        // A missing column gives -1, which is never in row.indices, so that field falls back to
        // its default below.
        val idIdId = header.indexOfFirst { it == "id" }
        val idIdName = header.indexOfFirst { it == "name" }
        val idIdColor = header.indexOfFirst { it == "color" }
        val idIdNotes = header.indexOfFirst { it == "notes" || it == "note" || it == "description" }
        val idIdArchived = header.indexOfFirst { it == "archived" }

        val parsedHabits = mutableListOf<ImportedHabitData>()
        for (i in 1 until habitsLines.size) {
            val row = habitsLines[i]
            // When a name column exists, rows too short to reach it are skipped, so the fallback
            // name is used only when there is no name column.
            if (row.isEmpty() || (idIdName != -1 && row.size <= idIdName)) continue

            // A row with no id column or a non-numeric id gets no logs.
            val originalId = if (idIdId in row.indices) row[idIdId].trim().toIntOrNull() else null
            val name = if (idIdName in row.indices) row[idIdName].trim() else "Gewohnheit $i"
            if (name.isBlank()) continue

            val description = if (idIdNotes in row.indices) row[idIdNotes].trim() else ""
            val colorStr = if (idIdColor in row.indices) row[idIdColor].trim() else ""
            // toBoolean is true only for "true" in any case, so "1" or "yes" count as not
            // archived.
            val archived = if (idIdArchived in row.indices) row[idIdArchived].trim().toBoolean() else false

            val mappedColor = mapHabitBuilderColor(colorStr)
            val historicalLogDates = originalId?.let { logsByHabitId[it] } ?: emptySet()

            // Historical log records mapped onto normal HabiTalk completions
            val sortedDatesList = historicalLogDates.toList().sorted()
            val historicalLogs = sortedDatesList.map {
                // Each logged day becomes one completion of value 1, which meets the binary target
                // of 1.
                ImportedLogData(date = it, value = 1f, isPaused = false)
            }

            parsedHabits.add(
                ImportedHabitData(
                    name = name,
                    description = description,
                    category = if (archived) "Archiviert" else "Importiert",
                    icon = "sparkle",
                    color = mappedColor,
                    type = "BINARY",
                    targetValue = 1f,
                    clickIncrement = 1f,
                    frequency = "DAILY",
                    logs = historicalLogs
                )
            )
        }

        val rangeStr = formatDateRange(allDatesSet)
        return CsvImportPreview("HabitBuilder (by Alex Muster)", parsedHabits, totalLogsCount, rangeStr)
    }

    /**
     * Analysiert eine direkt extrahierte einzelne CSV-Datei von HabitBuilder.
     */
    fun parseHabitBuilderSingleCsv(lines: List<List<String>>): CsvImportPreview {
        // There is no actions data here, so every habit comes in with no logs, the count is 0 and
        // the range is "-".
        return parseHabitBuilderZip(habitsLines = lines, actionsLines = null)
    }

    private fun mapHabitBuilderColor(colorStr: String): String {
        // Unknown or empty colors become "purple".
        return when (colorStr.trim().lowercase()) {
            "red" -> "red"
            "green" -> "green"
            "blue" -> "blue"
            "yellow" -> "yellow"
            "cyan" -> "cyan"
            "pink" -> "pink"
            else -> "purple"
        }
    }

    private fun formatDateRange(dates: Set<String>): String {
        if (dates.isEmpty()) return "-"
        val sorted = dates.sorted()
        val first = sorted.first()
        val last = sorted.last()
        // The count in brackets is the number of distinct logged days, not the length of the span.
        // Three logged days a week apart still read "(3 Tage)".
        return "$first bis $last (${dates.size} Tage)"
    }
}
