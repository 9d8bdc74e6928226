/*
 * Exercises the Room data layer against a real database file. Habits and logs go in through the
 * DAO and repository and come back through the repository's flows. The DAO's delta and toggle
 * transactions then change log values step by step. Last come the repository's type-change
 * migration, the note date move and the delete path.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun habitsAndLogsGoInAndComeBackThroughTheFileDatabase() = runBlocking {
        val db = AppDatabase.getDatabase(context)
        val dao = db.habitDao()
        // Clearing first keeps rows left in this database from changing the expected lists.
        dao.clearAll()
        val repository = HabitRepository(dao)
        val id = repository.insertHabit(Habit(name = "Read", type = "NUMBER", targetValue = 10f)).toInt()
        dao.insertLog(HabitLog(habitId = id, date = "2026-01-02", value = 4f))
        assertEquals(listOf("Read"), repository.allHabits.first().map { it.name })
        assertEquals(listOf(4f), repository.allLogs.first().map { it.value })
        assertTrue(java.io.File(db.openHelper.writableDatabase.path!!).exists())

        // A delta of 3 on the existing value 4 stores 7 in the same log.
        dao.deltaHabitTransaction(id, "2026-01-02", 3f, 10f, false)
        assertEquals(7f, dao.getLogsForHabitOnDate(id, "2026-01-02").single().value)
        // a tap cycles: open -> done -> failed -> open
        val values = (1..3).map {
            dao.toggleHabitTransaction(id, "2026-01-03", false, "BINARY", 1f, false, null)
            dao.getLogsForHabitOnDate(id, "2026-01-03").singleOrNull()?.value
        }
        assertEquals(listOf(-2f, -1f, null), values)

        // Switching this numeric habit (target 10) to binary removes its one remaining log, the 7
        // on 2026-01-02. The 01-03 log was already gone after the third toggle.
        repository.migrateLogsOnHabitTypeOrDirectionChange(repository.getHabitByIdSuspend(id)!!, Habit(id = id, name = "Read", type = "BINARY"))
        assertEquals(emptyList<Float>(), dao.getLogsForHabitRaw(id).map { it.value })
        repository.saveDailyNote("2026-01-02", "note")
        // Moving entries from one date to another carries the daily note along.
        repository.migrateEntriesToDate("2026-01-02", "2026-01-01")
        assertEquals(listOf("2026-01-01"), repository.allDailyNotes.first().map { it.date })
        repository.deleteHabit(repository.getHabitByIdSuspend(id)!!)
        assertEquals(0, repository.getAllHabitsRaw().size)
    }
}
