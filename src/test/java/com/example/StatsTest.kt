/*
 * Seeds two habits with logs, opens the stats tab, and checks three views: the stats card, the
 * overall view with its success rate and heatmap, and the per-habit detail with its streak and
 * calendar. Each test starts with seed(), which writes the logs, waits until habitsWithStats holds
 * both habits and returns the two ids. Cards are matched as a clickable node holding the habit's
 * name, and the lists are scrolled to text before any lookup.
 */
package com.example

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import com.example.data.HabitLog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

class StatsTest : AppTest() {
    /**
     * The tests write logs through dao directly, so the database is emptied after each one.
     */
    @After fun leaveTheDatabaseEmpty() = runBlocking { dao.clearAll() }
    /** Read: done the 10 days before today; Run: done 2 days ago only. Both started 40 days ago. */
    private fun seed(): Pair<Int, Int> {
        val read = habit("Read", 40)
        val run = habit("Run", 40)
        runBlocking {
            (1L..10L).forEach { dao.insertLog(HabitLog(habitId = read, date = daysAgo(it), value = -2f)) }
            dao.insertLog(HabitLog(habitId = run, date = daysAgo(2), value = -2f))
        }
        waitFor { vm.habitsWithStats.value.size == 2 }
        tap("tab_STATS")
        return read to run
    }

    private fun card(name: String) = hasClickAction() and hasText(name)
    private fun scrollStats(text: String) = tag("stats_list").performScrollToNode(hasText(text, substring = true))

    @Test
    fun statsCardShowsStrengthTogglesTodayAndLongPressOpensEdit() {
        val (read, _) = seed()
        val strength = vm.habitsWithStats.value.first { it.habit.id == read }.strength
        assertTrue(strength > 0)
        scrollStats("Read")
        rule.onNode(card("Read") and hasText("Strength: $strength")).assertExists()
        // The today tile is the clickable node in Read's card whose text is today's day of the
        // month, such as 7 on the seventh. hasAnyAncestor keeps it from matching the same number
        // in Run's card.
        val todayTile = hasClickAction() and hasText(LocalDate.parse(today).dayOfMonth.toString()) and hasAnyAncestor(card("Read"))
        rule.onNode(todayTile).performClick()
        // The first tap writes -2f for today; the second, after the stats catch up, removes it.
        waitFor { logValue(read) == -2f }
        // the tile reads the shown stats: let them catch up before the second tap
        waitFor { vm.habitsWithStats.value.first { it.habit.id == read }.let { it.last7DaysStatuses[it.last7DaysDateStrs.indexOf(today)] == "SUCCESS" } }
        rule.onNode(todayTile).performClick()
        waitFor { logValue(read) == null }

        rule.onNode(card("Read")).performTouchInput { longClick() }
        tap("btn_edit_habit")
        waitFor { vm.editingHabit.value?.id == read }
        tag("habit_name_input")
    }

    @Test
    fun overallStatsRateAndHeatmapDayOpensToday() {
        val (read, _) = seed()
        scrollStats("OVERALL STRENGTH")
        rule.onNodeWithText("OVERALL STRENGTH").performClick()
        tag("overall_stats_list").performScrollToNode(hasTestTag("success_rate_value"))
        // last 7 days: Read 6 done, Run 1 done + 5 missed, today pending -> 7 of 12
        rule.onNode(hasTestTag("success_rate_value") and hasText("58%")).assertExists()
        val day = daysAgo(1)
        // On the first of a month, yesterday sits in the previous month's heatmap, so the view is
        // paged back first; take(7) compares the yyyy-MM prefixes.
        if (day.take(7) != today.take(7)) tap("btn_heatmap_prev_month")
        tag("overall_stats_list").performScrollToNode(hasTestTag("heatmap_cell_$day"))
        tap("heatmap_cell_$day")
        // Yesterday only Read has a log, so the day shows 1 of 2 habits.
        waitFor { rule.onAllNodesWithText("1 of 2 habits done").fetchSemanticsNodes().isNotEmpty() }
        tag("overall_stats_list").performScrollToNode(hasTestTag("btn_heatmap_go_to_date"))
        tap("btn_heatmap_go_to_date")
        // Going to the date selects yesterday and returns to the habit list, where Read's card
        // must appear.
        waitFor { vm.selectedDate.value == day }
        tag("habit_card_$read")
    }

    /**
     * Read's logs cover the ten days before today without a gap, so the current streak shows 10
     * even though today is still open.
     */
    @Test
    fun detailShowsStreakCalendarDayToggleAndMonthArrows() {
        val (read, _) = seed()
        scrollStats("Read")
        rule.onNode(card("Read")).performClick()
        tag("detail_current_streak")
        rule.onNode(hasTestTag("detail_current_streak") and hasText("10")).assertExists()
        tag("habit_detail_list").performScrollToNode(hasTestTag("calendar_day_$today"))
        // Each pass taps today once: the first writes -2f and the second removes the log, and
        // vm.allLogs must agree with the database each time.
        for (value in listOf(-2f, null)) {
            tap("calendar_day_$today")
            waitFor { logValue(read) == value && vm.allLogs.value.any { it.habitId == read && it.date == today } == (value != null) }
        }
        tag("habit_detail_list").performScrollToNode(hasTestTag("calendar_month_title"))
        // The title's text is read from its semantics and joined, then compared with month(n): the
        // month n before today's, formatted in English as "MMMM yyyy".
        val title = { tag("calendar_month_title").fetchSemanticsNode().config[SemanticsProperties.Text].joinToString() }
        val month = { n: Long -> YearMonth.parse(today.take(7)).minusMonths(n).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)) }
        assertEquals(month(0), title())
        tap("btn_calendar_prev_month")
        waitFor { title() == month(1) }
    }
}
