/*
 * Checks the habit rules as plain functions, without an Android context. The rules covered are
 * status flags on today's list, which dates a schedule makes active, streak counts, periodic
 * targets and finishable totals. Every date is relative to LocalDate.now() through day(offset).
 * Each habit starts at noon some days back, so its start lands on that local day. Logs use the
 * app's markers: -2 done, -1 failed, a paused flag for rests, and positive amounts.
 */
package com.example.data

import com.example.data.obsidian.ObsidianMarkdownFormatter
import com.example.ui.HabitUiEngine
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HabitRulesTest {
    private val today = LocalDate.now()
    private fun day(offset: Long) = today.plusDays(offset).toString()
    private fun habit(id: Int = 1, startDaysAgo: Long = 20, frequency: String = "DAILY", specificDays: String = "", type: String = "BINARY", target: Float = 1f) =
        Habit(id = id, name = "h$id", frequency = frequency, specificDays = specificDays, type = type, targetValue = target,
            startDate = today.minusDays(startDaysAgo).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
    private fun log(habitId: Int, offset: Long, value: Float, paused: Boolean = false) =
        HabitLog(habitId = habitId, date = day(offset), value = value, isPaused = paused)

    @Test
    fun dayStatusesOnTodayFollowTheLogMarkers() {
        val habits = (1..5).map { habit(id = it) }
        val logs = listOf(log(1, 0, -2f), log(2, 0, -1f), log(4, 0, 0f, paused = true), log(5, 0, 3f))
        // Habit 3 has no log. Habit 5's amount of 3 against a target of 1 counts as done.
        val items = HabitUiEngine.calculateActiveHabitUiItems(habits, logs, day(0)).associateBy { it.habit.id }
        assertTrue(items.getValue(1).isCompleted)
        assertTrue(items.getValue(2).isFailed)
        assertFalse(items.getValue(3).isCompleted || items.getValue(3).isFailed)
        assertTrue(items.getValue(4).isPaused)
        assertTrue(items.getValue(5).isCompleted)
        // 2 to 4 means habits 1 and 5 are done, and only four of the five count toward the total.
        assertEquals(2 to 4, HabitUiEngine.calculateTodayProgress(habits, logs, day(0)))
        // The note for yesterday counts only yesterday's log, so today's -1 leaves
        // "habits_completed: 1".
        val note = ObsidianMarkdownFormatter.formatDayMarkdown(today.minusDays(1), habits.take(1), listOf(log(1, -1, -2f), log(1, 0, -1f)), lang = "en")
        assertTrue("habits_completed: 1" in note && "✅ **h1**" in note)
    }

    @Test
    fun schedulesDecideTheActiveDays() {
        // specificDays holds today's ISO weekday number. Day -28 is the same weekday but falls
        // before the 20-day start, so it is inactive.
        val weekdays = habit(frequency = "SPECIFIC", specificDays = "${today.dayOfWeek.value}")
        assertTrue(isHabitActiveOnDate(weekdays, day(0), emptyList()))
        assertFalse(isHabitActiveOnDate(weekdays, day(1), emptyList()))
        assertFalse(isHabitActiveOnDate(weekdays, day(-28), emptyList()))

        // With month:32, 29 Feb 2024 is active and 28 Feb is not. The 3000-day start reaches back
        // past 2024.
        val lastOfMonth = habit(startDaysAgo = 3000, frequency = "SPECIFIC", specificDays = "month:32")
        assertTrue(isHabitActiveOnDate(lastOfMonth, "2024-02-29", emptyList()))
        assertFalse(isHabitActiveOnDate(lastOfMonth, "2024-02-28", emptyList()))

        // A fixed interval of 3 counts from the start day: day -6 and day -3 are active, the days
        // between are off.
        val fixed = habit(startDaysAgo = 6, frequency = "INTERVAL", specificDays = "3:alternate")
        assertEquals(listOf(true, false, false, true), (-6L..-3L).map { isHabitActiveOnDate(fixed, day(it), emptyList()) })

        // A flexible interval counts from the last completion. The done log on -5 makes -3
        // inactive and -2, three days later, active. The start day -6 stays active.
        val flexible = habit(startDaysAgo = 6, frequency = "INTERVAL", specificDays = "3:flexible")
        val done = listOf(log(1, -5, -2f))
        assertTrue(isHabitActiveOnDate(flexible, day(-6), done))
        assertFalse(isHabitActiveOnDate(flexible, day(-3), done))
        assertTrue(isHabitActiveOnDate(flexible, day(-2), done))

        // After the swap, tomorrow is active and today is not.
        val swapped = HabitScheduleExceptionHelper.withAddedSwap(weekdays, day(1), day(0))
        assertTrue(isHabitActiveOnDate(swapped, day(1), emptyList()))
        assertFalse(isHabitActiveOnDate(swapped, day(0), emptyList()))
        // A bonus day does not count as scheduled. It is reported only through isBonusOnDate.
        val bonus = HabitScheduleExceptionHelper.withAddedBonus(weekdays, day(1))
        assertFalse(isHabitActiveOnDate(bonus, day(1), emptyList()))
        assertTrue(HabitScheduleExceptionHelper.isBonusOnDate(bonus, day(1)))
    }

    @Test
    fun streaksCountDoneDaysAndSkipOpenTodayAndUnscheduledDays() {
        val daily = habit(startDaysAgo = 5)
        // Done on -5, -4, -2 and -1 with -3 missed gives current 2 and best 2, since an open today
        // does not break the run. A failure today drops the current streak to 0. Pausing -3
        // bridges the gap, giving 4 and 4.
        val logs = listOf(-5L, -4L, -2L, -1L).map { log(1, it, -2f) }
        assertEquals(2 to 2, HabitCalculationEngine.calculateStreak(daily, logs))
        assertEquals(0 to 2, HabitCalculationEngine.calculateStreak(daily, logs + log(1, 0, -1f)))
        assertEquals(4 to 4, HabitCalculationEngine.calculateStreak(daily, logs + log(1, -3, 0f, paused = true)))

        val everyOtherDay = habit(startDaysAgo = 4, frequency = "INTERVAL", specificDays = "2:alternate")
        // With an interval of 2, the scheduled days are -4 and -2, and both are done. The
        // unscheduled -3 and -1 do not break the run.
        assertEquals(2 to 2, HabitCalculationEngine.calculateStreak(everyOtherDay, listOf(log(1, -4, -2f), log(1, -2, -2f))))
        // With no log, a missed past day is FAILED and today is PENDING.
        assertEquals("FAILED", getLogStatus(daily, null, day(-3), day(-5), day(0), false, logs))
        assertEquals("PENDING", getLogStatus(daily, null, day(0), day(-5), day(0), false, logs))

        val perfect = StreakCalculator.calculate(listOf(habit(startDaysAgo = 200)), (-200L..-1L).map { log(1, it, -2f) })
        // 200 straight done days give a best and a current streak of 200, while the 180-day
        // perfect count is 179.
        assertEquals(listOf(179, 200, 200), listOf(perfect.perfectDaysIn180Days, perfect.bestStreak, perfect.currentStreak))
    }

    @Test
    fun periodicTargetsCountCompletionsInTheirWindow() {
        val weekly = habit(startDaysAgo = 10, frequency = "TIMES_WEEKLY", specificDays = "2:rolling")
        val logs = listOf(log(1, -1, -2f), log(1, 0, -2f))
        // Two completions inside the rolling week meet 2:rolling, and one does not.
        assertTrue(PeriodicStreakCalculator.isPeriodicTargetSatisfied(weekly, day(0), logs))
        assertFalse(PeriodicStreakCalculator.isPeriodicTargetSatisfied(weekly, day(0), logs.take(1)))
        // An unlogged day inside a satisfied window is REST, not FAILED.
        assertEquals("REST", getLogStatus(weekly, null, day(-2), day(-10), day(0), true, logs))
        val item = HabitUiEngine.calculateActiveHabitUiItems(listOf(weekly), logs, day(0)).single()
        assertEquals(2 to 2, item.weeklyLoggedCount to item.weeklyTargetCount)
        assertTrue(item.isWeeklyTargetReached)
    }

    @Test
    fun finishableGoalIsReachedByItsTotal() {
        // A daily target of 5 and a goal of 20: 8 + 7 = 15 falls short, and today's 5 reaches
        // exactly 20.
        val goal = habit(type = "NUMBER", target = 5f).copy(isFinishable = true, totalTargetValue = 20f)
        val logs = listOf(log(1, -2, 8f), log(1, -1, 7f))
        assertFalse(ChallengeCalculationEngine.isGoalTargetReached(goal, logs))
        assertTrue(ChallengeCalculationEngine.isGoalTargetReached(goal, logs + log(1, 0, 5f)))
        assertEquals(20f, HabitCalculationEngine.calculateTotalAchievedValue(goal, logs + log(1, 0, 5f)), 0f)
    }
}
