/*
 * Exercises the today screen: ticking, counting and timing habits, the day-start hour and week
 * strip, pausing, minimal versions, schedule exceptions, folders, ordering, notes, goals, story
 * mode and onboarding hints. Habits come from habit(), past logs are written through dao with
 * done(), and the screen is driven by test tags. Because a tap's effect is not seen at once, each
 * check polls with waitFor against the database or view model. The helpers wrap repeated lookups:
 * the stored habit, today's first log, a wait for a tag to vanish, and the ids in sortOrder.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.DocumentsContract
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.example.data.EffectiveDateHelper
import com.example.data.HabitLog
import com.example.data.MilestoneReward
import com.example.stubs.FolderDocumentsProvider
import com.example.ui.applyDayStartHour
import com.example.ui.components.AudioSoundscapeManager
import com.example.ui.setGameMode
import com.example.ui.setOnboarded
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class TodayTest : AppTest() {
    private fun longTap(t: String) = tag(t).performTouchInput { longClick() }
    private fun stored(id: Int) = runBlocking { dao.getHabitByIdSuspend(id) }
    /**
     * Null when the habit has no log today; the tests read that as not ticked or resumed.
     */
    private fun entry(id: Int) = runBlocking { dao.getLogsForHabitOnDate(id, today).firstOrNull() }
    /**
     * Each number is a count of days back from today, and each of those days gets a log of -2f,
     * the value a row tap writes.
     */
    private fun done(id: Int, vararg days: Long) = runBlocking { days.forEach { dao.insertLog(HabitLog(habitId = id, date = daysAgo(it), value = -2f)) } }
    /**
     * Waits until no node carries the tag at all, not just until it is hidden.
     */
    private fun gone(t: String) = waitFor { rule.onAllNodesWithTag(t).fetchSemanticsNodes().isEmpty() }
    /**
     * Ids in ascending sortOrder, compared with the expected top-to-bottom order.
     */
    private fun order() = runBlocking { dao.getAllHabitsRaw() }.sortedBy { it.sortOrder }.map { it.id }

    /**
     * A row tap writes -2f and shows 1/1 (100%). The checkbox then writes -1f over it, and a
     * second checkbox tap removes the log.
     */
    @Test
    fun yesNoHabitRowTapChecksOffStatusCheckboxFailsThenUndoes() {
        val id = habit("Water")
        tap("habit_card_$id")
        waitFor { logValue(id) == -2f }
        shown(hasText("1/1 (100%)"))
        tap("habit_checkbox_$id")
        waitFor { logValue(id) == -1f }
        tap("habit_checkbox_$id")
        waitFor { logValue(id) == null }
    }

    /**
     * With clickIncrement 5 and longPressIncrement 10, one tap gives 5 and a long press makes it
     * 15. The sheet opened from the card is then used three times: saving 12 typed into the field
     * stores 12, the failed button stores -1f, and reset removes the log.
     */
    @Test
    fun numericHabitAddsIncrementsAndTheAddValueSheetSavesFailsAndResets() {
        val id = habit("Read") { copy(type = "NUMBER", unit = "pages", targetValue = 20f, clickIncrement = 5f, longPressIncrement = 10f) }
        tap("habit_checkbox_$id")
        waitFor { logValue(id) == 5f }
        // the long press adds to the shown value: let it catch up first
        waitFor { vm.activeHabitUiItemsForSelectedDate.value.single().currentValue == 5f }
        longTap("habit_checkbox_$id")
        waitFor { logValue(id) == 15f }
        // Only the save pass types a value; the other passes use the sheet as it opens.
        for ((button, value) in listOf("widget_save_button" to 12f, "widget_failed_button" to -1f, "widget_reset_button" to null)) {
            tap("habit_card_$id")
            if (value == 12f) tag("widget_manual_input").performTextReplacement("12")
            tap(button)
            waitFor { logValue(id) == value }
        }
    }

    /**
     * An imported sound is chosen and the timer started on a 20-minute target. After 90 seconds of
     * looper time the display starts with 18, since 18:30 is left. Saving is expected to store 2f
     * for the elapsed time and to clear the active habit.
     */
    @Test
    fun focusTimerPlaysAnImportedSoundscapeAndSavesTheElapsedMinutes() {
        val id = habit("Focus") { copy(type = "NUMBER", unit = "min", targetValue = 20f) }
        val dir = File(ctx.cacheDir, "picked").apply { mkdirs(); File(this, "rain.mp3").writeBytes(ByteArray(64) { 1 }) }
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(FolderDocumentsProvider.providerInfo(ctx))
        // "rain.mp3" is the file's document id within the tree the provider serves for dir.
        val doc = DocumentsContract.buildDocumentUriUsingTree(FolderDocumentsProvider.treeUriFor(dir), "rain.mp3")
        tap("habit_card_$id")
        tap("btn_import_audio")
        val activity = shadowOf(rule.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(doc))
        tap("audio_option_none")
        tap("audio_option_rain.mp3")
        waitFor { AudioSoundscapeManager.getLastSelectedAudio(ctx) == "rain.mp3" }
        rule.onNodeWithContentDescription("Play").performClick()
        waitFor { FocusTimerManager.activeHabitId.value == id.toLong() && FocusTimerManager.isRunning.value }
        // idleFor moves the main looper's clock on by 90 seconds and runs every timer tick due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        tag("habit_timer_$id").assertTextContains("18:", substring = true)
        rule.onNodeWithContentDescription("Save Progress").performClick()
        waitFor { logValue(id) == 2f }
        assertNull(FocusTimerManager.activeHabitId.value)
    }

    @Test
    fun dayStartHourSetsTodayAndTheWeekStripStaysBetweenTheFirstHabitDayAndToday() {
        val hour = EffectiveDateHelper.getDayStartHour(ctx)
        try {
            vm.applyDayStartHour(16)
            // Example: at 10:00 the effective date is yesterday; from 16:00 onward it is the
            // calendar date.
            val now = LocalDateTime.now().minusHours(16).toLocalDate()
            waitFor { vm.selectedDate.value == now.toString() && today == now.toString() }
            // (dayOfWeek + 4) % 7 is 5 for Monday, 0 for Wednesday and 4 for Sunday, so first is
            // 12, 7 or 11 days back, a Wednesday each time. A midweek start keeps the day before
            // it, a Tuesday, in the same week strip.
            val first = now.minusDays(7L + (now.dayOfWeek.value + 4) % 7)
            val id = habit("Walk") { copy(startDate = EffectiveDateHelper.dateToEpochMillisNoon(first)) }
            tap("habit_card_$id")
            waitFor { logValue(id, now.toString()) == -2f }
            tag("btn_week_later").assertIsNotEnabled()
            // The number of week pages between the start's Monday and today's Monday, which the
            // offsets above keep at 1 or 2.
            repeat(ChronoUnit.WEEKS.between(first.with(DayOfWeek.MONDAY), now.with(DayOfWeek.MONDAY)).toInt()) {
                tap("btn_week_earlier")
                // Waiting after each tap lets the strip recompose before the next tap.
                rule.waitForIdle()
            }
            tag("btn_week_earlier").assertIsNotEnabled()
            tag("calendar_day_${first.minusDays(1)}").assertIsNotEnabled()
            tap("calendar_day_$first")
            waitFor { vm.selectedDate.value == first.toString() }
            tag("habit_card_$id")
        } finally {
            EffectiveDateHelper.setDayStartHour(ctx, hour)
        }
    }

    /**
     * Both habits are done on the two previous days, so the perfect-day streak is 2 and shows as
     * 2d. Minimal-for-all writes a minimal entry only for Yoga, the habit with a minimal text, and
     * leaves Tea without a log. Pause-all then pauses both habits.
     */
    @Test
    fun dayOverviewShowsThePerfectStreakAndSwitchesAllToMinimalThenPausesAll() {
        val yoga = habit("Yoga") { copy(minimalViableText = "One pose") }
        val tea = habit("Tea")
        done(yoga, 1, 2)
        done(tea, 1, 2)
        waitFor { vm.perfectDaysStats.value.currentStreak == 2 }
        shown(hasText("2d"))
        tap("today_progress_card")
        tap("btn_minimal_viable_all")
        waitFor { entry(yoga)?.isMinimalViable == true && entry(tea) == null }
        tap("today_progress_card")
        tap("btn_pause_all_habits")
        waitFor { entry(yoga)?.isPaused == true && entry(tea)?.isPaused == true }
    }

    /**
     * The long-press sheet is opened three times. The first tap pauses, the same button again
     * removes the entry, and the last pass uses the minimal version.
     */
    @Test
    fun longPressSheetPausesAndResumesOneHabitAndUsesItsMinimalVersion() {
        val id = habit("Run") { copy(minimalViableText = "Walk 5 min") }
        for ((button, check) in listOf<Pair<String, () -> Boolean>>(
            "btn_toggle_pause_habit" to { entry(id)?.isPaused == true },
            "btn_toggle_pause_habit" to { entry(id) == null },
            "btn_toggle_minimal_viable_habit" to { entry(id)?.isMinimalViable == true }
        )) {
            longTap("habit_card_$id")
            tap(button)
            waitFor(check)
        }
    }

    /**
     * Gym is due only on tomorrow's ISO weekday (Monday is 1), so it is not due today. Swapping
     * today with tomorrow stores SWAP:today>tomorrow and shows the card. Removing the exception
     * empties the field and drops the card from today's list. Bonus mode then stores BONUS:today.
     */
    @Test
    fun scheduleExceptionsSwapARestDayInRemoveItAndAddABonusDay() {
        val tomorrow = LocalDate.parse(today).plusDays(1)
        val id = habit("Gym") { copy(frequency = "SPECIFIC", specificDays = "${tomorrow.dayOfWeek.value}") }
        fun openSheet() {
            tap("today_progress_card")
            tap("btn_schedule_exceptions")
            tap("exception_habit_option_$id")
        }
        openSheet()
        tag("swap_candidate_chip_$tomorrow").performScrollTo().performClick()
        tap("btn_confirm_schedule_exception")
        waitFor { stored(id)!!.scheduleExceptions == "SWAP:$today>$tomorrow" }
        shown(hasText("⇄ Swapped"))
        longTap("habit_card_$id")
        tap("btn_remove_habit_exception_action")
        waitFor { stored(id)!!.scheduleExceptions.isEmpty() }
        gone("habit_card_$id")
        openSheet()
        tap("btn_mode_bonus")
        tap("btn_confirm_schedule_exception")
        waitFor { stored(id)!!.scheduleExceptions == "BONUS:$today" }
        shown(hasText("★ Bonus"))
    }

    /**
     * Cancelling the delete dialog must leave Bad in place, so the next long press finds its card
     * again. Old is checked to stay archived after the delete.
     */
    @Test
    fun archiveAndDeleteGoThroughTheirConfirmDialogs() {
        val old = habit("Old")
        val bad = habit("Bad")
        longTap("habit_card_$old")
        tap("btn_archive_habit")
        tap("btn_confirm_archive_habit")
        waitFor { stored(old)!!.isArchived }
        gone("habit_card_$old")
        longTap("habit_card_$bad")
        tap("btn_delete_habit")
        tap("btn_cancel_delete_habit")
        longTap("habit_card_$bad")
        tap("btn_delete_habit")
        tap("btn_confirm_delete_habit")
        waitFor { stored(bad) == null }
        assertTrue(stored(old)!!.isArchived)
    }

    /**
     * Creates Morning with the run icon and green colour, then puts an archived habit in it
     * directly, so deleting the folder must clear folderId on archived habits too.
     */
    @Test
    fun folderIsCreatedFilledCompletedCollapsedEditedAndDeleted() {
        val id = habit("Stretch")
        tap("btn_add_habit")
        tap("menu_item_add_folder")
        tag("input_folder_name").performTextReplacement("Morning")
        rule.onNodeWithContentDescription("run").performClick()
        tap("color_option_green")
        tap("btn_save_folder")
        waitFor { vm.allFolders.value.map { Triple(it.name, it.icon, it.color) } == listOf(Triple("Morning", "run", "green")) }
        val folder = vm.allFolders.value.single().id
        val archived = habit("Old") { copy(isArchived = true, folderId = folder) }

        longTap("habit_card_$id")
        tap("btn_assign_folder")
        // isPopup limits the match to the menu, since the folder header also shows Morning.
        rule.onNode(hasText("Morning") and hasAnyAncestor(isPopup())).performClick()
        waitFor { stored(id)!!.folderId == folder && rule.onAllNodesWithText("—").fetchSemanticsNodes().isEmpty() }
        // The folder's complete control has no tag or label: it is the one clickable sibling of
        // the Collapse icon that is not the icon itself. Tapping it must log -2f for Stretch and
        // mark all of the folder's habits completed.
        rule.onNode(hasContentDescription("Collapse")).onParent().onChildren()
            .filterToOne(hasClickAction() and !hasContentDescription("Collapse")).performClick()
        waitFor { logValue(id) == -2f }
        shown(hasContentDescription("All habits completed"))

        // A tap on the folder name collapses it and hides its habits; a second tap shows them
        // again.
        rule.onNodeWithText("Morning").performClick()
        waitFor { vm.allFolders.value.single().isCollapsed }
        gone("habit_card_$id")
        rule.onNodeWithText("Morning").performClick()
        tag("habit_card_$id")

        rule.onNodeWithText("Morning").performTouchInput { longClick() }
        tap("btn_edit_folder")
        tag("input_folder_name").performTextReplacement("Evening")
        tap("btn_save_folder")
        waitFor { vm.allFolders.value.single().name == "Evening" }
        rule.onNodeWithText("Evening").performTouchInput { longClick() }
        tap("btn_delete_folder")
        waitFor { vm.allFolders.value.isEmpty() && stored(id)!!.folderId == null && stored(archived)!!.folderId == null }
    }

    /**
     * The first pass moves Beta up and saves, giving Beta then Alpha. The second moves Alpha up
     * but cancels, so that order stays. gone(finish) makes sure reorder mode has closed before the
     * next pass opens it again. On the stats tab, a long press on Alpha opens the separate reorder
     * screen, where moving Alpha up is saved.
     */
    @Test
    fun reorderInPlaceSavesOrCancelsAndTheReorderScreenFromStatsSaves() {
        val a = habit("Alpha") { copy(sortOrder = 0) }
        val b = habit("Beta") { copy(sortOrder = 1) }
        for ((move, finish, expected) in listOf(Triple(b, "btn_done_reorder", listOf(b, a)), Triple(a, "btn_cancel_reorder", listOf(b, a)))) {
            tap("today_progress_card")
            tap("btn_reorder_habits")
            tap("btn_move_up_$move")
            tap(finish)
            waitFor { order() == expected }
            gone(finish)
        }
        tap("tab_STATS")
        // Index 0, because Alpha's name can appear more than once on the stats tab.
        rule.onAllNodesWithText("Alpha")[0].performTouchInput { longClick() }
        tap("btn_reorder_habits_action")
        tap("btn_move_up_$a")
        tap("btn_reorder_done")
        waitFor { order() == listOf(a, b) }
    }

    /**
     * Both habits keep the same default sortOrder, so the newer one, Beta, must be drawn higher,
     * with a smaller top in root coordinates.
     */
    @Test
    fun habitsOfEqualSortOrderListNewestFirstAsOnTheReorderScreen() {
        val a = habit("Alpha")
        val b = habit("Beta")
        fun top(id: Int) = tag("habit_card_$id").fetchSemanticsNode().boundsInRoot.top
        assertTrue(top(b) < top(a))
    }

    /**
     * The note is stored under today's date and must show again when the note dialog reopens.
     */
    @Test
    fun dailyNoteIsSavedForTheSelectedDayAndReopensWithIt() {
        tap("btn_daily_note")
        tag("input_daily_note").performTextReplacement("Good day")
        tap("btn_save_daily_note")
        waitFor { runBlocking { dao.getDailyNoteRaw(today)?.content } == "Good day" }
        tap("btn_daily_note")
        tag("input_daily_note").assertTextContains("Good day")
    }

    /**
     * The habit has a total target of 3 with two days already logged, so today's tap on its card
     * reaches the goal and opens the dialog with the reflection field. Mastering must store the
     * reflection as completionNote and mark the reward redeemed.
     */
    @Test
    fun reachedGoalIsMasteredWithReflectionAndClaimedReward() {
        val id = habit("Marathon") { copy(isFinishable = true, totalTargetValue = 3f) }
        done(id, 1, 2)
        runBlocking { dao.insertMilestoneReward(MilestoneReward(habitId = id, rewardText = "New shoes")) }
        tag("habit_card_$id")
        // With the reflection field in this AlertDialog, Compose never idles on the auto-advancing clock.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithTag("habit_card_$id").performClick()
        // With the clock held, 30 steps of 100 ms let the dialog appear and settle; each step also
        // idles the main looper and waits 30 ms in real time.
        repeat(30) { rule.mainClock.advanceTimeBy(100); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        rule.onNodeWithTag("input_goal_reflection").performTextInput("Patience")
        rule.onNodeWithTag("btn_master_goal").performClick()
        rule.mainClock.autoAdvance = true
        waitFor { runBlocking { dao.getAllMilestoneRewardsRaw() }.single().isRedeemed }
        assertTrue(stored(id)!!.isCompletedGoal)
        assertEquals("Patience", stored(id)!!.completionNote)
    }

    /**
     * Journal is 40 days old, so thirty done days fit after its start. In story mode it fills the
     * single slot, so adding a habit is refused with a dialog. The 30 logs must then let the
     * unlock button raise the slot count to 2.
     */
    @Test
    fun storyModeBlocksAFullSlotAndItsMissionUnlocksTheNext() {
        val id = habit("Journal", 40)
        vm.setGameMode("STORY")
        tag("story_mode_banner")
        rule.onNodeWithText("Story mode · 1/1 slots", substring = true).assertExists()
        tap("btn_add_habit")
        tap("menu_item_add_habit")
        rule.onNodeWithText("All story slots are taken").assertExists()
        rule.onNodeWithText("OK").performClick()
        // Expands 1..30 into a LongArray for the vararg: one log on each of the 30 previous days.
        done(id, *(1L..30L).toList().toLongArray())
        tap("btn_story_unlock_slot")
        waitFor { vm.unlockedStorySlots.value == 2 }
        tag("btn_story_add_habit")
    }

    /**
     * Seven done days on a 10-day-old habit must bring up a smart insight, and dismissing it
     * records today's date. Ten taps on the displayed date text then open a hidden dialog, and
     * closing it leaves the unlock flag set.
     */
    @Test
    fun smartInsightIsDismissedForTheDayAndTenTitleTapsUnlockTheSecret() {
        val id = habit("Read", 10)
        done(id, 1, 2, 3, 4, 5, 6, 7)
        tap("smart_insight_dismiss")
        waitFor { vm.smartInsightDismissedDate.value == today }
        gone("smart_insight_dismiss")
        // The date text can match more than one node, so index 0 is tapped each time, with
        // formattedDisplayDate read again on every pass.
        repeat(10) { rule.onAllNodesWithText(vm.formattedDisplayDate.value)[0].performClick() }
        tap("btn_close_saskia_dialog")
        assertTrue(vm.isSaskiaUnlocked.value)
    }

    /**
     * Onboarding is reset through the view model, then walked with four next taps, the free game
     * mode and one more next. The first-habit hint must vanish once tapped. The symbol legend must
     * open after the first habit is created and close after one next.
     */
    @Test
    fun firstHabitHintAfterOnboardingThenTheSymbolLegendForTheFirstHabit() {
        vm.setOnboarded(false)
        repeat(4) { tap("btn_onboarding_next") }
        tap("btn_game_mode_free")
        tap("btn_onboarding_next")
        tap("create_first_habit_hint")
        gone("create_first_habit_hint")
        tap("btn_add_habit")
        tap("menu_item_add_habit")
        tag("habit_name_input").performTextInput("Floss")
        tap("next_step_rhythm_button")
        tap("next_step_extras_button")
        tap("step_create_habit_button")
        tag("habit_symbol_legend_popup")
        tap("btn_legend_next")
        tap("btn_close_symbol_legend")
        waitFor { !vm.showFirstHabitSymbolLegend.value }
        gone("habit_symbol_legend_popup")
    }
}
