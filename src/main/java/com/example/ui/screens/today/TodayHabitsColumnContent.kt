/*
 * Renders the top of the today screen as a column of cards spaced 10 dp apart. The story-mode
 * banner always appears, followed by a smart-insight card only when that feature is enabled. The
 * constructor captures every value and callback the cards need. Content then turns the view model
 * into action objects passed as the cards' callbacks.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitStatModel
import com.example.data.PerfectDaysStats
import com.example.ui.HabitsViewModel
import com.example.ui.components.SmartInsightCard
import com.example.ui.components.StoryModeBannerCard

/**
 * All inputs are read-only vals read during composition, so showing different data needs a new
 * instance.
 */
internal class TodayHabitsColumnContent(
    private val gameMode: String,
    private val unlockedStorySlots: Int,
    private val allHabits: List<Habit>,
    private val allLogs: List<HabitLog>,
    private val language: String,
    private val onOpenSettings: (String) -> Unit,
    private val onAddHabit: () -> Unit,
    private val viewModel: HabitsViewModel,
    private val smartInsightsInAppEnabled: Boolean,
    private val userName: String,
    private val todayDateString: String,
    private val smartInsightDismissedDate: String,
    private val perfectDaysStats: PerfectDaysStats,
    private val habitsWithStats: List<HabitStatModel>,
    private val dismissedReviews: Set<String>
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Only non-archived habits count toward the banner's active total, while the full
            // list, archived ones included, still goes to both cards.
            val activeHabits = allHabits.filter { !it.isArchived }
            // Settings always open on the "behavior" section; unlocking a slot gets the current
            // unlockedStorySlots count.
            StoryModeBannerCard(
                gameMode = gameMode,
                unlockedStorySlots = unlockedStorySlots,
                activeHabitsCount = activeHabits.size,
                allLogs = allLogs,
                allHabits = allHabits,
                language = language,
                onOpenSettings = { onOpenSettings("behavior") },
                onAddHabit = onAddHabit,
                onMissionComplete = UnlockStorySlotAction(viewModel, unlockedStorySlots)
            )

            // When the flag is off, the insight card is not composed and none of its four action
            // objects are created.
            if (smartInsightsInAppEnabled) {
                SmartInsightCard(
                    language = language,
                    userName = userName,
                    todayDateString = todayDateString,
                    smartInsightDismissedDate = smartInsightDismissedDate,
                    perfectDaysStats = perfectDaysStats,
                    habitsWithStats = habitsWithStats,
                    allLogs = allLogs,
                    allHabits = allHabits,
                    dismissedReviews = dismissedReviews,
                    onDismissReview = DismissReviewAction(viewModel),
                    onDismiss = DismissSmartInsightAction(viewModel),
                    onOpenMonthlyReview = DeepLinkReviewMonthAction(viewModel),
                    onOpenYearlyReview = DeepLinkReviewYearAction(viewModel)
                )
            }
        }
    }
}
