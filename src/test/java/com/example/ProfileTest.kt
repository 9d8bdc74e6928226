/*
 * Checks profile, rewards, monthly review and sharing end to end, on data that seedRead stores
 * straight through the DAO and then through the screens by test tag. Each test waits with waitFor
 * until the view model or the database shows the effect, and the database is cleared after every
 * test.
 */
package com.example

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.MilestoneReward
import com.example.ui.setDeepLinkReviewMonth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.YearMonth

// At 340-480dp wide, Robolectric never settles a dialog holding a text field (AppNotIdle).
@Config(qualifiers = "w320dp-h1400dp")
class ProfileTest : AppTest() {
    @After fun leaveTheDatabaseEmpty() = runBlocking { dao.clearAll() }
    /**
     * The first seven characters of today are its year and month, so this is the month before the
     * current one.
     */
    private val lastMonth get() = YearMonth.parse(today.take(7)).minusMonths(1)

    /** Read: done the 12 days before today and on the 15th of last month. */
    private fun seedRead(): Int {
        // Started 60 days back, which covers the 15th of last month: that day is at most 31 + 31 -
        // 15 = 47 days before today.
        val id = habit("Read", 60)
        runBlocking {
            (1L..12L).forEach { dao.insertLog(HabitLog(habitId = id, date = daysAgo(it), value = -2f)) }
            dao.insertLog(HabitLog(habitId = id, date = lastMonth.atDay(15).toString(), value = -2f))
        }
        return id
    }

    private fun rewards() = runBlocking { dao.getAllMilestoneRewardsRaw() }

    @Test
    fun profileNameAchievementAndMasteredGoalDelete() {
        seedRead()
        val goal = runBlocking { dao.insertHabit(Habit(name = "Marathon", isFinishable = true, isCompletedGoal = true, completedAt = System.currentTimeMillis(), completionNote = "Made it")).toInt() }
        tap("tab_PROFILE")
        tap("btn_edit_profile")
        tag("input_profile_name").performTextReplacement("Alice")
        tap("btn_save_profile")
        tag("profile_user_name").assertTextEquals("Alice")
        assertEquals("Alice", vm.sharedPrefs.getString("user_name", null))

        // Waits until the stats count the seeded logs before scrolling to the Beginner text.
        waitFor { vm.profileStats.value.totalCompleted >= 10 }
        // onNode needs exactly one scrollable node to match, or it fails.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Beginner"))
        tap("profile_tabs_1")
        tag("mastered_goal_$goal")
        tap("btn_delete_mastered_goal_$goal")
        rule.onNodeWithText("Delete").performClick()
        waitFor { runBlocking { dao.getHabitByIdSuspend(goal) } == null }
    }

    @Test
    fun milestoneRewardUnlocksAndIsRedeemedAndUndone() {
        val id = seedRead()
        runBlocking { dao.insertMilestoneReward(MilestoneReward(habitId = id, rewardText = "Cinema night", conditionType = "STREAK", conditionValue = 5)) }
        // Nothing is tapped: the test expects the seeded run of 12 days to unlock the STREAK 5
        // reward by itself, and waits for unlockedAt to be set.
        waitFor { rewards().singleOrNull()?.unlockedAt?.let { it > 0 } == true }
        val reward = rewards().single().id
        tap("tab_STATS")
        tap("btn_milestones_overview")
        tap("rewards_tabs_1")
        shown(hasText("Cinema night"))
        tag("btn_redeem_reward_$reward").performScrollTo().performClick()
        waitFor { rewards().single().isRedeemed }
        tag("btn_undo_redeem_$reward").performScrollTo().performClick()
        waitFor { !rewards().single().isRedeemed }
        // After the undo, the redeem button is back for the same reward.
        tag("btn_redeem_reward_$reward")
    }

    @Test
    fun monthlyReviewSavesTimeCapsuleDismissesAndReopensFromArchive() {
        seedRead()
        // 13 logs: the 12 recent days plus the 15th of last month, which always lies more than 12
        // days back, so no date repeats.
        waitFor { vm.allLogs.value.size == 13 }
        val (y, m) = lastMonth.year to lastMonth.monthValue
        rule.runOnUiThread { vm.setDeepLinkReviewMonth(y to m) }
        tag("input_time_capsule").performTextReplacement("Keep going")
        tag("btn_save_time_capsule").performScrollTo().performClick()
        // The note is stored under the month after the reviewed one, which is the current month.
        waitFor { runBlocking { dao.getTimeCapsuleNoteRaw("monthly", lastMonth.plusMonths(1).toString()) }?.content == "Keep going" }
        tag("btn_close_review").performScrollTo().performClick()
        // monthValue is an Int, so March gives monthly_<year>_3, not _03; the archive tag below
        // uses the same form.
        waitFor { "monthly_${y}_$m" in vm.dismissedReviews.value && rule.onAllNodesWithTag("review_dialog").fetchSemanticsNodes().isEmpty() }

        tap("tab_STATS")
        tap("btn_review_archive")
        tap("archive_month_${y}_$m")
        tag("review_dialog")
    }

    @Test
    fun profileCardIsSharedAsPngThroughTheFileProvider() {
        seedRead()
        tap("tab_PROFILE")
        tap("btn_share_profile")
        tag("btn_share_image").performScrollTo().performClick()
        // The last intent the activity started, expected to be a chooser wrapping an ACTION_SEND
        // of a PNG.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        assertEquals("com.example.fileprovider", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)
        // The image is written to share_card.png in the cache directory and handed out through the
        // fileprovider authority.
        assertTrue(File(ctx.cacheDir, "share_card.png").length() > 0)
    }
}
