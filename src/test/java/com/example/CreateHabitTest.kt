/*
 * Drives the habit wizard through its screens by test tag, then checks the rows it wrote through
 * the DAO rather than what the screen shows. Two tests create a habit: a weekday number habit with
 * a reminder, and a challenge with a milestone reward. The third edits a seeded habit to a number
 * type with a later start. Each test polls the database with waitFor before asserting and clears
 * it afterwards.
 */
package com.example

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.example.data.HabitLog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

// At 340-480dp wide, Robolectric never settles a dialog holding a text field (AppNotIdle).
@Config(qualifiers = "w320dp-h1400dp")
class CreateHabitTest : AppTest() {
    @After fun leaveTheDatabaseEmpty() = runBlocking { dao.clearAll() }
    private fun saved() = runBlocking { dao.getAllHabitsRaw() }
    /**
     * Scrolls the field into view before replacing its whole text, so a prefilled value is
     * overwritten rather than appended to.
     */
    private fun type(t: String, text: String) = tag(t).performScrollTo().performTextReplacement(text)
    private fun scrollTap(t: String) = tag(t).performScrollTo().performClick()
    /**
     * Takes the first node with this text, so it works when the label appears on several nodes,
     * where onNodeWithText would fail.
     */
    private fun button(text: String) = rule.onAllNodesWithText(text)[0].performScrollTo().performClick()

    @Test
    fun wizardCreatesNumericWeekdayHabitWithReminder() {
        tap("btn_add_habit_nav")
        type("habit_name_input", "Drink water")
        tap("next_step_rhythm_button")
        tap("measurement_type_1")
        type("target_value_input", "8")
        type("unit_input", "glasses")
        scrollTap("freq_quick_weekdays")
        // All days but tomorrow's weekday, so that the habit is due today, whichever day that is
        val tomorrow = LocalDate.parse(today).plusDays(1).dayOfWeek.value
        (listOf(6, 7) + tomorrow).forEach { scrollTap("weekday_btn_$it") }
        tap("next_step_extras_button")
        button("Reminders")
        button("Add Reminder")
        tag("reminder_hour_input").performTextInput("07")
        tag("reminder_minute_input").performTextInput("30")
        tap("reminder_save_button")
        tap("step_create_habit_button")
        waitFor { saved().isNotEmpty() }
        val h = saved().single()
        // specificDays is compared as a comma string of every weekday but tomorrow's; for example,
        // it is 1,2,4,5,6,7 when tomorrow is Wednesday (3).
        assertEquals(listOf("Drink water", "NUMBER", "glasses", "SPECIFIC", ((1..7) - tomorrow).joinToString(",")), listOf(h.name, h.type, h.unit, h.frequency, h.specificDays))
        assertEquals(8f, h.targetValue)
        assertEquals(Triple(true, 7, 30), Triple(h.reminderEnabled, h.reminderHour, h.reminderMinute))
        tag("habit_card_${h.id}")
    }

    @Test
    fun wizardCreatesChallengeWithMilestoneReward() {
        tap("btn_add_habit_nav")
        type("habit_name_input", "Run")
        tap("next_step_rhythm_button")
        tap("next_step_extras_button")
        button("Challenge & Rewards")
        scrollTap("goal_horizon_1")
        type("input_total_target_value", "40")
        scrollTap("habit_difficulty_2")
        button("Add Reward")
        tag("reward_text_input").performTextInput("New book")
        scrollTap("reward_trophy_BRONZE")
        tap("reward_add_button")
        tap("step_create_habit_button")
        // Waits on both tables so the single() calls below find a habit and a reward.
        waitFor { saved().isNotEmpty() && runBlocking { dao.getAllMilestoneRewardsRaw() }.isNotEmpty() }
        val h = saved().single()
        assertEquals(Triple(true, 40f, "HARD"), Triple(h.isFinishable, h.totalTargetValue, h.difficulty))
        val r = runBlocking { dao.getAllMilestoneRewardsRaw() }.single()
        assertEquals(listOf<Any>(h.id, "New book", "BRONZE"), listOf(r.habitId, r.rewardText, r.trophyId))
    }

    @Test
    fun editToNumericConvertsLogsAndLaterStartDeletesEarlierOnes() {
        val month = LocalDate.parse(today).minusMonths(1)
        // Noon on the 1st of last month, in the system zone that the start-date assertion also
        // uses to turn millis back into a date.
        val startMillis = month.withDayOfMonth(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val id = habit("Read") { copy(startDate = startMillis, createdAt = startMillis) }
        runBlocking {
            dao.insertLog(HabitLog(habitId = id, date = month.withDayOfMonth(2).toString(), value = -2f))
            dao.insertLog(HabitLog(habitId = id, date = today, value = -2f))
        }
        tag("habit_card_$id").performTouchInput { longClick() }
        tap("btn_edit_habit")
        tap("wizard_step_2")
        tap("measurement_type_1")
        type("target_value_input", "5")
        scrollTap("step2_start_date_button")
        // Picks the 15th of the month the picker shows; the assertion expects the 15th of last
        // month, the habit's current start month.
        tap("date_picker_day_15")
        tap("date_picker_ok")
        tap("btn_header_done")
        rule.onNodeWithText("Save Anyway").performClick()
        // Two confirmations follow in this order, and the second one removes logs from before the
        // new start.
        rule.onNodeWithText("Yes, Delete Prior Logs").performClick()
        waitFor { saved().single().type == "NUMBER" }
        val start = java.time.Instant.ofEpochMilli(saved().single().startDate).atZone(ZoneId.systemDefault()).toLocalDate()
        assertEquals(month.withDayOfMonth(15), start)
        assertEquals(5f, logValue(id))
        // The log on the 2nd lies before the new start on the 15th, so it is gone, while today's
        // log now reads the new target of 5.
        assertNull(logValue(id, month.withDayOfMonth(2).toString()))
    }
}
