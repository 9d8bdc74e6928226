/*
 * Builds the lazy-list rows of a rewards sheet, switching on the selected tab between active and
 * achieved rewards. The class is itself a function from LazyListScope to Unit, so an instance can
 * be passed wherever a list-building lambda is expected. Tab 0 adds either an empty placeholder or
 * one ActiveRewardItem row per active reward. Any other tab shows achieved rewards as cards, each
 * passed to RewardCardContent along with its coupled trophy, a URL pulled from its text, its
 * unlock date and its linked habit.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.data.MilestoneReward
import com.example.data.ProfileStats
import com.example.ui.HabitsViewModel
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet

internal class RewardsOverviewSheetItems(
    private val activeRewards: List<MilestoneReward>,
    private val achievedRewards: List<MilestoneReward>,
    private val selectedTabIndex: MutableState<Int>,
    private val language: String,
    private val profileStats: State<ProfileStats>,
    private val context: android.content.Context,
    private val allHabits: State<List<Habit>>,
    private val viewModel: HabitsViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The tab index is read on every invocation, so only index 0 selects active rewards; every
        // other value falls through to the achieved branch.
        if (selectedTabIndex.value == 0) {
            if (activeRewards.isEmpty()) {
                scope.item {
                    ActiveRewardsEmpty(language = language)
                }
            } else {
                val states = activeRewards
                // The row count comes from the list size, and ActiveRewardItem receives the whole
                // list, so it must pick its own row by index.
                scope.items(
                    states.size,
                    itemContent = ActiveRewardItem(
                        states = states,
                        profileStats = profileStats,
                        context = context,
                        language = language,
                        allHabits = allHabits
                    )
                )
            }
            // Returning here keeps the achieved rows from being appended below the active ones.
            return
        }

        if (achievedRewards.isEmpty()) {
            scope.item {
                AchievedRewardsEmpty(language = language)
            }
            return
        }

        val rewards = achievedRewards
        scope.items(
            rewards.size
        ) { index ->
            val reward = rewards[index]
            // A trophy is looked up only for the "TROPHY_COUPLED" condition; if no standard trophy
            // id matches, the option passed on is null.
            val coupledTrophy = if (reward.conditionType == "TROPHY_COUPLED") {
                STANDARD_TROPHIES.find { it.id == reward.trophyId }
            } else null
            // The space keeps the end of rewardText from running into the start of description,
            // which could otherwise glue two words into one false URL.
            val rewardUrl = extractUrl(reward.rewardText + " " + reward.description)
            val isRedeemed = reward.isRedeemed
            // Keyed on unlockedAt, so the date is formatted again only when that value changes; a
            // value of zero or below gives an empty string instead of a date.
            val unlockedDate = remember(reward.unlockedAt) {
                if (reward.unlockedAt > 0L) {
                    java.text.SimpleDateFormat("d. MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date(reward.unlockedAt))
                } else ""
            }
            // Reading the state's value here makes the card recompose when the habit list changes;
            // if no habit id matches, habit is null.
            val habitAndStats = allHabits.value
                .find { it.id == reward.habitId }

            // Redeemed rewards get a card at 65% opacity with the plain border, while unredeemed
            // ones keep full opacity and a half-transparent violet border.
            androidx.compose.material3.Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isRedeemed) appCard.copy(alpha = 0.65f) else appCard
                ),
                border = BorderStroke(
                    width = 1.dp,
                    color = if (isRedeemed) appBorder else primaryViolet.copy(alpha = 0.5f)
                )
            ) {
                RewardCardContent(
                    reward = reward,
                    isRedeemed = isRedeemed,
                    option = coupledTrophy,
                    habit = habitAndStats,
                    dateStr = unlockedDate,
                    language = language,
                    extractedUrl = rewardUrl,
                    context = context,
                    viewModel = viewModel
                )
            }
        }
    }
}
