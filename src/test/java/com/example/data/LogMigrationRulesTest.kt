package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogMigrationRulesTest {
    private val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext<Context>()).habitDao()
    private val repository = HabitRepository(dao)

    @Before @After fun emptyDatabase() = runBlocking { dao.clearAll() }

    /** Stores [old] with one log per value (paused ones marked), migrates to [new], returns the values by date. */
    private fun migrate(old: Habit, new: (Habit) -> Habit, vararg values: Pair<Float, Boolean>): List<Float?> = runBlocking {
        val id = dao.insertHabit(old).toInt()
        values.forEachIndexed { i, (v, paused) -> dao.insertLog(HabitLog(habitId = id, date = "2026-01-0${i + 1}", value = v, isPaused = paused)) }
        repository.migrateLogsOnHabitTypeOrDirectionChange(dao.getHabitByIdSuspend(id)!!, new(dao.getHabitByIdSuspend(id)!!))
        values.indices.map { i -> dao.getLogsForHabitOnDate(id, "2026-01-0${i + 1}").firstOrNull()?.value }
    }

    @Test
    fun typeAndDirectionChangesKeepDoneAndFailedDays() {
        val pages = Habit(name = "Pages", type = "NUMBER", targetValue = 10f)
        // build -> quit, still numeric: done becomes clean, an amount stays, failed and paused stay
        assertEquals(listOf(-2f, 4f, -1f, 5f), migrate(pages, { it.copy(isNegative = true) }, 12f to false, 4f to false, -1f to false, 5f to true))
        // numeric quit (limit 3) -> yes/no build: over the limit fails, under it is done
        val smoke = Habit(name = "Smoke", type = "NUMBER", targetValue = 3f, isNegative = true)
        assertEquals(listOf(-1f, -2f), migrate(smoke, { it.copy(type = "BINARY", isNegative = false) }, 5f to false, 2f to false))
        // yes/no -> numeric: any done mark becomes the new target
        assertEquals(listOf(8f, 8f), migrate(Habit(name = "Walk"), { it.copy(type = "NUMBER", targetValue = 8f) }, -2f to false, 1f to false))
    }
}
