/*
 * Keeps the Obsidian sync settings in a private SharedPreferences file and writes each day's habit
 * data into a Markdown note inside a folder the user picked through the storage access framework.
 * The setters for folder, evening-sync flag and time also reschedule or cancel one unique
 * WorkManager periodic job. syncDate loads habits and logs from the database and computes total
 * strength and streaks. It then finds the day's note, also under other locale spellings, merges
 * the data through ObsidianMarkdownFormatter and writes only when the content changed. Last sync
 * time, date and status go into the same preferences, and checkAndCatchUpYesterday reads them to
 * decide whether to sync the previous day again.
 */
package com.example.data.obsidian

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.HabitCalculationEngine
import com.example.data.StreakCalculator
import com.example.workers.ObsidianEveningSyncWorker
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no state of its own: every setting and the last-sync record live in SharedPreferences, so
 * any caller with a Context sees the same values.
 */
object ObsidianDailyNotesManager {
    private const val PREFS_NAME = "obsidian_sync_prefs"
    private const val KEY_FOLDER_URI = "folder_uri"
    private const val KEY_DATE_FORMAT = "date_format"
    private const val KEY_DATE_LOCALE = "date_locale"
    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"
    private const val KEY_FILE_PREFIX = "file_prefix"
    private const val KEY_EVENING_SYNC_ENABLED = "evening_sync_enabled"
    private const val KEY_EVENING_SYNC_HOUR = "evening_sync_hour"
    private const val KEY_EVENING_SYNC_MINUTE = "evening_sync_minute"
    
    /**
     * The same unique name is used to enqueue in scheduleEveningSync and to cancel in
     * setEveningSyncEnabled, so at most one evening job exists under it.
     */
    const val WORK_NAME = "ObsidianEveningSyncWork"

    /**
     * Written by syncDate after a successful write or an unchanged check, and read through
     * getLastSyncInfo by checkAndCatchUpYesterday.
     */
    private const val KEY_LAST_SYNC_TIME = "last_sync_time"
    private const val KEY_LAST_SYNC_DATE = "last_sync_date"
    private const val KEY_LAST_SYNC_STATUS = "last_sync_status"

    private const val KEY_SYNC_FRONTMATTER = "sync_frontmatter"
    private const val KEY_SYNC_CHECKLIST = "sync_checklist"
    private const val KEY_SYNC_INDIVIDUAL_HABITS = "sync_individual_habits"
    /**
     * SharedPreferences has no integer set, so habit ids are stored as their decimal strings.
     */
    private const val KEY_SYNCED_HABIT_IDS = "synced_habit_ids"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getFolderUri(context: Context): String? {
        return getPrefs(context).getString(KEY_FOLDER_URI, null)
    }

    fun setFolderUri(context: Context, uri: String?) {
        getPrefs(context).edit().putString(KEY_FOLDER_URI, uri).apply()
        // Schedules only when a non-blank folder is set and evening sync is on; a blank or null
        // value is stored but leaves any already enqueued job as it is.
        if (!uri.isNullOrBlank() && isEveningSyncEnabled(context)) {
            scheduleEveningSync(context)
        }
    }

    fun getDateFormat(context: Context): String {
        // getString is platform-typed and may return null, so the Elvis keeps the default for
        // callers.
        return getPrefs(context).getString(KEY_DATE_FORMAT, DEFAULT_DATE_FORMAT) ?: DEFAULT_DATE_FORMAT
    }

    fun setDateFormat(context: Context, format: String) {
        getPrefs(context).edit().putString(KEY_DATE_FORMAT, format).apply()
    }

    fun getDateLocale(context: Context): String {
        // "app" falls into the else branch of getEffectiveLocale and so means the device default
        // locale.
        return getPrefs(context).getString(KEY_DATE_LOCALE, "app") ?: "app"
    }

    fun setDateLocale(context: Context, localeCode: String) {
        getPrefs(context).edit().putString(KEY_DATE_LOCALE, localeCode).apply()
    }

    fun getFilePrefix(context: Context): String {
        return getPrefs(context).getString(KEY_FILE_PREFIX, "") ?: ""
    }

    fun setFilePrefix(context: Context, prefix: String) {
        getPrefs(context).edit().putString(KEY_FILE_PREFIX, prefix).apply()
    }

    fun isEveningSyncEnabled(context: Context): Boolean {
        // Defaults to true, so evening sync counts as on until the user turns it off.
        return getPrefs(context).getBoolean(KEY_EVENING_SYNC_ENABLED, true)
    }

    fun setEveningSyncEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_EVENING_SYNC_ENABLED, enabled).apply()
        // Turning it on without a folder cancels rather than schedules, so the job runs only when
        // there is somewhere to write.
        if (enabled && !getFolderUri(context).isNullOrBlank()) {
            scheduleEveningSync(context)
        } else {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    fun getEveningSyncTime(context: Context): Pair<Int, Int> {
        val prefs = getPrefs(context)
        // With nothing stored, the sync time is 22:30.
        val hour = prefs.getInt(KEY_EVENING_SYNC_HOUR, 22)
        val minute = prefs.getInt(KEY_EVENING_SYNC_MINUTE, 30)
        return Pair(hour, minute)
    }

    fun setEveningSyncTime(context: Context, hour: Int, minute: Int) {
        getPrefs(context).edit()
            .putInt(KEY_EVENING_SYNC_HOUR, hour)
            .putInt(KEY_EVENING_SYNC_MINUTE, minute)
            .apply()
        // Reschedules so the new time takes effect. CANCEL_AND_REENQUEUE replaces the pending job.
        if (isEveningSyncEnabled(context) && !getFolderUri(context).isNullOrBlank()) {
            scheduleEveningSync(context)
        }
    }

    /**
     * Returns (epoch millis, ISO date, status); before any sync this is (0, "", ""), which never
     * matches "SUCCESS" in checkAndCatchUpYesterday.
     */
    fun getLastSyncInfo(context: Context): Triple<Long, String, String> {
        val prefs = getPrefs(context)
        return Triple(
            prefs.getLong(KEY_LAST_SYNC_TIME, 0L),
            prefs.getString(KEY_LAST_SYNC_DATE, null).orEmpty(),
            prefs.getString(KEY_LAST_SYNC_STATUS, null).orEmpty()
        )
    }

    fun isSyncFrontmatterEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SYNC_FRONTMATTER, true)
    }

    fun setSyncFrontmatterEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SYNC_FRONTMATTER, enabled).apply()
    }

    fun isSyncChecklistEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SYNC_CHECKLIST, true)
    }

    fun setSyncChecklistEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SYNC_CHECKLIST, enabled).apply()
    }

    fun isSyncIndividualHabitsEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SYNC_INDIVIDUAL_HABITS, true)
    }

    fun setSyncIndividualHabitsEnabled(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_SYNC_INDIVIDUAL_HABITS, enabled).apply()
    }

    fun getSyncedHabitIds(context: Context): Set<Int> {
        // Entries that don't parse as Int are dropped, e.g. {"3", "x"} becomes {3}.
        return getPrefs(context).getStringSet(KEY_SYNCED_HABIT_IDS, emptySet())?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()
    }

    fun setSyncedHabitIds(context: Context, ids: Set<Int>) {
        getPrefs(context).edit().putStringSet(KEY_SYNCED_HABIT_IDS, ids.map { it.toString() }.toSet()).apply()
    }

    /**
     * The three numbers default to 0 for callers without computed stats; syncDate passes real
     * totals and streaks.
     */
    fun getSyncOptions(
        context: Context,
        totalStrengthScore: Int = 0,
        perfectDaysStreak: Int = 0,
        longestPerfectDaysStreak: Int = 0
    ): ObsidianSyncOptions {
        return ObsidianSyncOptions(
            syncFrontmatter = isSyncFrontmatterEnabled(context),
            syncChecklist = isSyncChecklistEnabled(context),
            syncIndividualHabits = isSyncIndividualHabitsEnabled(context),
            selectedHabitIds = getSyncedHabitIds(context),
            totalStrengthScore = totalStrengthScore,
            perfectDaysStreak = perfectDaysStreak,
            longestPerfectDaysStreak = longestPerfectDaysStreak
        )
    }

    /**
     * Returns the effective Java Locale for the selected date locale code.
     */
    fun getEffectiveLocale(context: Context, preferredLocale: Locale? = null): Locale {
        // An explicit locale wins over the stored code; syncDate uses this to build alternate
        // names under English, German and the system default.
        if (preferredLocale != null) return preferredLocale
        // Lowercasing with Locale.ROOT lets "DE" match "de"; "app" and any unknown code give
        // Locale.getDefault().
        return when (getDateLocale(context).lowercase(Locale.ROOT)) {
            "de" -> Locale.GERMAN
            "en" -> Locale.ENGLISH
            "fr" -> Locale.FRENCH
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> Locale.getDefault()
        }
    }

    /**
     * Resolves the expected file name for the given date.
     */
    fun resolveTargetFileName(
        context: Context,
        date: LocalDate,
        customLocale: Locale? = null
    ): String {
        val formatString = getDateFormat(context)
        val prefix = getFilePrefix(context)
        val effectiveLocale = getEffectiveLocale(context, customLocale)
        
        // Any exception from the custom formatter, such as a bad pattern, falls back to the ISO
        // date, so a name is always produced.
        val dateStr = try {
            ObsidianDateFormatter.format(formatString, date, effectiveLocale)
        } catch (e: Exception) {
            date.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
        }
        
        // The prefix is joined to the date and trimmed before the suffix check; e.g. prefix
        // "Daily-" with the default format gives "Daily-" plus the ISO date plus ".md", and ".md"
        // is not added twice if the formatted text already ends with it.
        val fileName = "$prefix$dateStr".trim()
        return if (fileName.endsWith(".md", ignoreCase = true)) {
            fileName
        } else {
            "$fileName.md"
        }
    }

    /**
     * Finds or creates the Markdown file in the selected Obsidian folder for the specified date
     * and merges the day's habit data into its existing content.
     */
    suspend fun syncDate(context: Context, date: LocalDate, lang: String = "de"): ObsidianSyncResult = withContext(Dispatchers.IO) {
        // These early returns leave the last-sync record untouched, so a missing folder or
        // permission does not mark the day as synced.
        val folderUriString = getFolderUri(context)
        if (folderUriString.isNullOrBlank()) {
            return@withContext ObsidianSyncResult.Error("Kein Obsidian-Ordner ausgewählt.")
        }
        
        val folderUri = try {
            Uri.parse(folderUriString)
        } catch (e: Exception) {
            return@withContext ObsidianSyncResult.Error("Ungültiger Ordnerpfad: ${e.message}")
        }
        // fromTreeUri can return null for a URI that is not a document tree, which the next check
        // treats like missing write permission.
        val documentFolder = DocumentFile.fromTreeUri(context, folderUri)
        
        if (documentFolder == null || !documentFolder.canWrite()) {
            return@withContext ObsidianSyncResult.Error("Keine Schreibberechtigung für den Obsidian-Ordner.")
        }
        
        // The primary name uses the stored locale; a new file is always created under this name.
        val targetFileName = resolveTargetFileName(context, date)
        
        try {
            val db = AppDatabase.getDatabase(context)
            // All habits and all logs feed the strength and streak calculations, while only the
            // logs of the synced date go into the note itself.
            val habits = db.habitDao().getAllHabitsRaw()
            val allLogs = db.habitDao().getAllLogsRaw()
            val isoDate = date.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
            val logsForDate = db.habitDao().getLogsForDateRaw(isoDate)
            
            val totalStrength = HabitCalculationEngine.calculateTotalStrength(habits, allLogs)
            // Streaks are computed as of the synced date, so syncing an older day reports the
            // streak at that day.
            val streakData = StreakCalculator.calculate(habits, allLogs, isoDate)
            val options = getSyncOptions(context, totalStrength, streakData.currentStreak, streakData.bestStreak)
            
            // Multi-language fallback lookup:
            // To prevent duplicate files when switching locales, we scan for files using multiple locale formats
            // (English, German, system default) before creating a new file.
            val localesToSearch = listOf(Locale.ENGLISH, Locale.GERMAN, Locale.getDefault())
            // Lookup order: the exact name, then the same name without ".md", then each
            // alternate-locale name with and without ".md"; the first existing match wins, so a
            // note created under another locale setting is updated instead of duplicated.
            var targetFile: DocumentFile? = documentFolder.findFile(targetFileName)
            if (targetFile == null && targetFileName.endsWith(".md")) {
                targetFile = documentFolder.findFile(targetFileName.removeSuffix(".md"))
            }
            
            if (targetFile == null) {
                for (loc in localesToSearch) {
                    val altName = resolveTargetFileName(context, date, loc)
                    // An alternate name equal to the target was already searched above, so it is
                    // skipped.
                    if (altName == targetFileName) continue
                    var altFile = documentFolder.findFile(altName)
                    if (altFile == null) {
                        altFile = documentFolder.findFile(altName.removeSuffix(".md"))
                    }
                    if (altFile != null && altFile.exists()) {
                        targetFile = altFile
                        break
                    }
                }
            }
            
            // Stays empty when no file was found or the stream could not be opened, and the merge
            // then gets an empty string as its base.
            var existingContent = ""
            
            if (targetFile != null && targetFile.exists()) {
                // File found under the target name, a locale fallback name or without the .md extension
                context.contentResolver.openInputStream(targetFile.uri)?.use { inputStream ->
                    existingContent = inputStream.bufferedReader().readText()
                }
            }
            
            // UPSERT: Merge Frontmatter and Checklist into existing Markdown content
            val mergedContent = ObsidianMarkdownFormatter.mergeAllIntoExistingContent(
                existingContent = existingContent,
                date = date,
                habits = habits,
                logs = logsForDate,
                options = options,
                lang = lang
            )
            
            // Skip writing when the content is unchanged after normalizing line separators and
            // surrounding whitespace, so the file's modification time isn't touched for file sync tools.
            val normalizedExisting = existingContent.replace("\r\n", "\n").trim()
            // Both sides drop CRLF and outer whitespace before comparing, e.g. "a\r\nb\n" and
            // "a\nb" count as equal.
            val normalizedMerged = mergedContent.replace("\r\n", "\n").trim()
            
            // Only an existing file can be skipped; an unchanged note still records SUCCESS and
            // the date so the catch-up check sees it as done.
            if (targetFile != null && targetFile.exists() && normalizedExisting == normalizedMerged) {
                val editor = getPrefs(context).edit()
                editor.putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis())
                editor.putString(KEY_LAST_SYNC_DATE, isoDate)
                editor.putString(KEY_LAST_SYNC_STATUS, "SUCCESS")
                editor.apply()
                
                // The reported name is the primary target name even when the match was a locale or
                // extension-less variant.
                return@withContext ObsidianSyncResult.Success(targetFileName, "Notiz '$targetFileName' ist bereits auf dem neuesten Stand. (Syncthing-Schutz)")
            }
            
            // If file does not exist at the full target name, create it
            if (targetFile == null) {
                // Reached only when no variant exists; createFile may return null, which leads to
                // the creation error below.
                targetFile = documentFolder.createFile("text/markdown", targetFileName)
            }
            
            // Copying the var into a val lets the compiler smart-cast it to non-null inside the
            // branch.
            val finalFile = targetFile
            if (finalFile != null) {
                // Stays false when openOutputStream returns null, which yields the write error
                // rather than a success.
                var successWrite = false
                // Write using "wt" (Write-Truncate) to overwrite with the merged content cleanly
                context.contentResolver.openOutputStream(finalFile.uri, "wt")?.use { outputStream ->
                    outputStream.bufferedWriter().use { it.write(mergedContent) }
                    successWrite = true
                }
                
                // The record is updated only after the stream closed without throwing, so a failed
                // write never records SUCCESS.
                if (successWrite) {
                    val editor = getPrefs(context).edit()
                    editor.putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis())
                    editor.putString(KEY_LAST_SYNC_DATE, isoDate)
                    editor.putString(KEY_LAST_SYNC_STATUS, "SUCCESS")
                    editor.apply()
                    
                    return@withContext ObsidianSyncResult.Success(targetFileName, "Notiz '$targetFileName' erfolgreich aktualisiert.")
                } else {
                    return@withContext ObsidianSyncResult.Error("Konnte nicht in '$targetFileName' schreiben.")
                }
            } else {
                return@withContext ObsidianSyncResult.Error("Datei '$targetFileName' konnte nicht im Obsidian-Ordner erstellt werden.")
            }
        } catch (e: Exception) {
            // Covers database, read, merge and write failures; only the status is overwritten, so
            // the stored date and time keep the last success and the catch-up check retries.
            getPrefs(context).edit().putString(KEY_LAST_SYNC_STATUS, "ERROR: ${e.message}").apply()
            return@withContext ObsidianSyncResult.Error("Fehler beim Synchronisieren: ${e.message}")
        }
    }

    /**
     * Convenience: Sync the previous day.
     */
    suspend fun syncYesterday(context: Context, lang: String = "de"): ObsidianSyncResult {
        // "Yesterday" is one day before EffectiveDateHelper.today, which may differ from the
        // calendar date.
        val effectiveToday = EffectiveDateHelper.today(context)
        val yesterday = effectiveToday.minusDays(1)
        return syncDate(context, yesterday, lang)
    }

    /**
     * Convenience: Sync today.
     */
    suspend fun syncToday(context: Context, lang: String = "de"): ObsidianSyncResult {
        val effectiveToday = EffectiveDateHelper.today(context)
        return syncDate(context, effectiveToday, lang)
    }

    /**
     * Schedules the daily evening sync via WorkManager.
     */
    fun scheduleEveningSync(context: Context) {
        val time = getEveningSyncTime(context)
        val hour = time.first
        val minute = time.second

        // The first run is the next occurrence of the stored time: at 20:00 with 22:30 set the
        // delay is 2.5 hours, and at 23:00 today's 22:30 has passed, so a day is added and the
        // delay is 23.5 hours.
        val currentDate = Calendar.getInstance()
        val dueDate = Calendar.getInstance()
        
        dueDate.set(Calendar.HOUR_OF_DAY, hour)
        dueDate.set(Calendar.MINUTE, minute)
        dueDate.set(Calendar.SECOND, 0)
        dueDate.set(Calendar.MILLISECOND, 0)
        
        // A due time equal to now is not before it, so it is kept and gives a zero delay.
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.DAY_OF_YEAR, 1)
        }
        
        // Milliseconds until the first run, passed to setInitialDelay below.
        val timeDiff = dueDate.timeInMillis - currentDate.timeInMillis
        
        // Repeats every 24 hours from the first run. The CANCEL_AND_REENQUEUE policy replaces an
        // already enqueued WORK_NAME job with this one instead of adding a second one.
        val workRequest = PeriodicWorkRequestBuilder<ObsidianEveningSyncWorker>(24, TimeUnit.HOURS)
            .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
            .setConstraints(
                Constraints.Builder()
                    .setRequiresBatteryNotLow(false)
                    .build()
            )
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            workRequest
        )
    }

    /**
     * Checks if yesterday's entries were successfully synced. If not, performs a catch-up sync.
     */
    suspend fun checkAndCatchUpYesterday(context: Context, lang: String = "de") = withContext(Dispatchers.IO) {
        val folderUriStr = getFolderUri(context)
        // Does nothing without a folder or with evening sync off, matching when the periodic job
        // is scheduled.
        if (folderUriStr.isNullOrBlank()) return@withContext
        if (!isEveningSyncEnabled(context)) return@withContext
        
        val effectiveToday = EffectiveDateHelper.today(context)
        val yesterday = effectiveToday.minusDays(1)
        val yesterdayIso = yesterday.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
        
        val lastSyncInfo = getLastSyncInfo(context)
        val lastSyncDate = lastSyncInfo.second
        val status = lastSyncInfo.third
        
        // If yesterday wasn't synced successfully, sync it now
        if (lastSyncDate != yesterdayIso || status != "SUCCESS") {
            syncYesterday(context, lang)
        }
    }
}
