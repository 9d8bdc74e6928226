/*
 * Checks the rules that turn outside data into local rows. These are backup JSON validation with
 * its error codes, the Loop and HabitBuilder CSV importers, and merging a remote JSON snapshot
 * into the database and folder storage. The importer tests pass CSV rows already split, so they
 * exercise mapping rather than file reading. The merge test seeds local rows, tombstones and
 * folders, and gives remote records times 10 s on either side of the local ones. It then checks
 * which side wins for each record.
 */
package com.example.data.sync

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.BackupManager
import com.example.data.BackupRestoreValidator
import com.example.data.FolderStorageHelper
import com.example.data.Habit
import com.example.data.HabitBuilderImporter
import com.example.data.HabitFolder
import com.example.data.HabitLog
import com.example.data.LoopHabitImporter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/** The rules under backup restore, import from other trackers and the WebDAV merge. */
@RunWith(RobolectricTestRunner::class)
class BackupImportMergeRulesTest {
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Splits on bare commas with no quote handling, so fixture values must not contain commas.
     */
    private fun csv(text: String) = text.trim().lines().map { it.split(",") }

    @Test
    fun backupValidationNamesWhatIsWrongWithAFile() {
        // Gives the failure message, or null when the JSON passes.
        fun code(json: String) = BackupRestoreValidator.parseAndValidateBackupJson(json).exceptionOrNull()?.message
        // Whitespace plus a byte-order mark counts as an empty file. A leading mark and newline
        // before valid JSON are accepted.
        assertEquals("EMPTY_FILE", code(" \uFEFF "))
        assertEquals(null, code("\uFEFF\n" + """{"habits":[{"id":1,"name":"Read"}]}"""))
        // Non-JSON text, an object without habits and a bare array are all rejected as not a
        // backup.
        assertEquals("NOT_A_BACKUP", code("hello"))
        assertEquals("NOT_A_BACKUP", code("""{"logs":[]}"""))
        assertEquals("NOT_A_BACKUP", code("""[{"name":"Read"}]"""))
        // A name of only spaces is reported with the habit's index.
        assertEquals("CORRUPTED_DATA:Habit #0 has empty name", code("""{"habits":[{"id":1,"name":" "}]}"""))
        assertTrue(code("""{"habits":[""")!!.startsWith("CORRUPTED_DATA:"))
        val parsed = BackupRestoreValidator.parseAndValidateBackupJson(
            """{"habits":[{"id":1,"name":"Read"}],"logs":[{"habitId":1,"date":"2026-01-01"},{"habitId":9,"date":"2026-01-01"}]}"""
        ).getOrThrow()
        // The log for habit 9, which is not among the habits, is dropped.
        assertEquals(listOf(1), parsed.habitLogs.map { it.habitId })
        val sqlite = "SQLite format 3\u0000".toByteArray() + ByteArray(64)
        // A stream starting with the SQLite file header, or an empty stream, returns false with
        // the localized message for its code.
        assertEquals(false to BackupRestoreValidator.localizedError("en", "SQLITE_DB"), runBlocking { BackupManager.restoreDatabaseFromInputStreamDetailed(ctx, sqlite.inputStream()) })
        assertEquals(false to BackupRestoreValidator.localizedError("en", "EMPTY_FILE"), runBlocking { BackupManager.restoreDatabaseFromInputStreamDetailed(ctx, ByteArray(0).inputStream()) })
    }

    @Test
    fun loopAndHabitBuilderExportsBecomeHabitsWithTheirLogs() {
        // The header is lowercased before detection.
        val header = csv("Position,Name,Question,NumRepetitions,Interval,Color,Type,Unit,Target Value").single().map { it.lowercase() }
        assertTrue(LoopHabitImporter.isLoopHabitsCsvHeader(header))
        val loop = LoopHabitImporter.parseLoopZipData(
            csv("Position,Name,Question,NumRepetitions,Interval,Color,Type,Unit,Target Value\n001,Meditate,Did you?,1,1,#FF8F00,0,,\n002,Run,,3,7,2,0,,\n003,Water,,1,1,5,1,glasses,8"),
            mapOf("Checkmarks.csv" to csv("Date,Meditate,Run,Water\n2026-01-02,2,3,5\n2026-01-01,-1,0,0"))
        )
        // Meditate's 2 becomes a done log and its -1 gives none. Run (3 per 7 days) becomes
        // TIMES_WEEKLY 3:rolling, its 3 becomes a paused log and its 0 gives none. Water's type 1
        // makes it numeric, and its amounts 5 and 0 are kept.
        val (meditate, run, water) = loop.habits
        assertEquals(listOf("DAILY", "Did you?", "BINARY"), listOf(meditate.frequency, meditate.description, meditate.type))
        assertEquals(listOf(-2f), meditate.logs.map { it.value })
        assertEquals(listOf("TIMES_WEEKLY", "3:rolling"), listOf(run.frequency, run.specificDays))
        assertEquals(listOf(true), run.logs.map { it.isPaused })
        assertEquals(Triple("NUMBER", "glasses", 8f), Triple(water.type, water.unit, water.targetValue))
        assertEquals(listOf(5f, 0f), water.logs.map { it.value })
        val perHabit = LoopHabitImporter.parseLoopZipData(
            csv("Position,Name,NumRepetitions,Interval\n001,Running,1,1\n002,Run,1,1"),
            mapOf("001 Running/Checkmarks.csv" to csv("2026-01-01,2"), "002 Run/Checkmarks.csv" to csv("2026-01-02,2"))
        )
        // Per-habit checkmark files are matched by their numbered folder, so Running and Run each
        // get only their own date.
        assertEquals(listOf(listOf("2026-01-01"), listOf("2026-01-02")), perHabit.habits.map { h -> h.logs.map { it.date } })
        // Each pair is repetitions n in d days. For example, 3 in 10 maps to TIMES_WEEKLY
        // 2:rolling, and 7 in 7 maps to DAILY.
        assertEquals(listOf("INTERVAL" to "7:flexible", "TIMES_MONTHLY" to "10:rolling", "DAILY" to "", "TIMES_WEEKLY" to "2:rolling"),
            listOf(1 to 7, 10 to 30, 7 to 7, 3 to 10).map { (n, d) -> LoopHabitImporter.mapLoopFrequency(n, d) })

        // The export is recognised by an actions.csv entry, even inside a subfolder.
        assertTrue(HabitBuilderImporter.isHabitBuilderZip(setOf("backup/actions.csv")))
        // Noon keeps the second action, one hour later, on the same local day.
        val noon = LocalDate.of(2026, 1, 5).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val hb = HabitBuilderImporter.parseHabitBuilderZip(
            csv("id,name,color,order,archived\n1,Walk,red,0,false\n2,Old,weird,1,true"),
            csv("habit_id,timestamp\n1,$noon\n1,${noon + 3_600_000}\n9,$noon")
        )
        // The unknown colour "weird" becomes purple. Walk's two same-day actions give one log, and
        // the action for habit 9 is dropped. Category follows the archived flag.
        assertEquals(listOf("Walk" to "red", "Old" to "purple"), hb.habits.map { it.name to it.color })
        assertEquals(listOf(listOf("2026-01-05"), emptyList()), hb.habits.map { h -> h.logs.map { it.date } })
        assertEquals(listOf("Importiert", "Archiviert"), hb.habits.map { it.category })
    }

    @Test
    fun mergeKeepsTheNewerSideAndHonoursTombstones() = runBlocking {
        val dao = AppDatabase.getDatabase(ctx).habitDao()
        dao.clearAll()
        val local = System.currentTimeMillis() - 20_000
        val (newer, older) = local + 10_000 to local - 10_000
        // Local rows share the time `local`. Read has a done log, and the tombstones cover habit
        // c, Read's 2026-01-02 log and folder f.
        val read = dao.insertHabit(Habit(name = "Read", syncUuid = "a", updatedAt = local)).toInt()
        dao.insertHabit(Habit(name = "Walk", syncUuid = "b", updatedAt = local))
        dao.insertHabit(Habit(name = "Swim", syncUuid = "e", updatedAt = local))
        dao.insertLog(HabitLog(habitId = read, date = "2026-01-01", value = -2f, timestamp = local))
        SyncTombstoneManager.recordTombstone(ctx, "HABIT", "c")
        SyncTombstoneManager.recordLogTombstone(ctx, "a", "2026-01-02")
        FolderStorageHelper.saveFolders(ctx, listOf(HabitFolder(id = 1, name = "Gone", syncUuid = "f", updatedAt = local), HabitFolder(id = 2, name = "Kept", syncUuid = "g", updatedAt = local)))
        SyncTombstoneManager.recordTombstone(ctx, "FOLDER", "f")
        val remote = """{"habits":[
            {"id":7,"name":"Read again","syncUuid":"a","updatedAt":$newer},
            {"id":2,"name":"Walk older","syncUuid":"b","updatedAt":$older},
            {"id":3,"name":"Deleted here","syncUuid":"c","updatedAt":$older},
            {"id":4,"name":"New there","syncUuid":"d","updatedAt":$older,"stackedOnHabitId":7}],
          "folders":[{"id":2,"name":"Kept","syncUuid":"g","updatedAt":$older}],
          "timeCapsuleNotes":[
            {"type":"MONTH","targetPeriod":"2026-01","content":"first","updatedAt":$older},
            {"type":"MONTH","targetPeriod":"2026-01","content":"second","updatedAt":$newer}],
          "logs":[
            {"habitSyncUuid":"a","date":"2026-01-01","value":-1,"timestamp":$older},
            {"habitSyncUuid":"a","date":"2026-01-02","value":-2,"timestamp":$older},
            {"habitSyncUuid":"d","date":"2026-01-03","value":-2,"timestamp":$older}],
          "tombstones":[{"type":"HABIT","key":"e","deletedAt":$newer}]}"""
        assertTrue(mergeRemoteJsonWithLocalDbBody(ctx, remote).success)
        // Read takes the newer remote name, while Walk keeps its name against an older remote.
        // Tombstoned c is not recreated and d is added. Swim is removed by the newer remote
        // tombstone.
        assertEquals(setOf("Read again", "Walk", "New there"), dao.getAllHabitsRaw().map { it.name }.toSet())
        // The older remote -1 does not replace the local done log, the tombstoned 01-02 log stays
        // absent, and d's log arrives.
        assertEquals(setOf("2026-01-01" to -2f, "2026-01-03" to -2f), dao.getAllLogsRaw().map { it.date to it.value }.toSet())
        // The remote id 7 points at remote Read, and after the merge it holds the local Read id.
        assertEquals(read, dao.getAllHabitsRaw().single { it.name == "New there" }.stackedOnHabitId)
        // Of two notes for the same type and period, only the newer content is kept.
        assertEquals(listOf("second"), dao.getAllTimeCapsuleNotesRaw().map { it.content })
        assertEquals(listOf("g"), FolderStorageHelper.loadFolders(ctx).map { it.syncUuid })
        // A remote folder unknown locally arrives with a habit that refers to its remote id 5. The
        // habit's folderId must end up as the id the folder was given locally.
        FolderStorageHelper.saveFolders(ctx, listOf(HabitFolder(id = 1, name = "Work", sortOrder = 0, syncUuid = "w")))
        val other = """{"folders":[{"id":5,"name":"Health","orderIndex":0,"syncUuid":"h"}],"habits":[{"id":3,"name":"Yoga","folderId":5,"syncUuid":"y"}],"logs":[]}"""
        assertTrue(SyncMergeEngine.mergeRemoteJsonWithLocalDb(ctx, other).success)
        val health = FolderStorageHelper.loadFolders(ctx).single { it.name == "Health" }
        assertEquals(health.id, dao.getAllHabitsRaw().single { it.name == "Yoga" }.folderId)
        // Resets folders and habits so later tests start empty.
        FolderStorageHelper.saveFolders(ctx, emptyList())
        dao.clearAll()
    }
}
