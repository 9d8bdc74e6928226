/*
 * Shows all milestone rewards in a bottom sheet with two tabs. Rewards with unlockedAt 0 count as
 * open, and those with a positive unlockedAt count as achieved. Profile stats and habits are
 * passed on as State objects, so the item builders read their current values when they draw. An
 * open reward's progress is measured from the trophy tier tables or from the habit's streak data.
 * extractUrl and openUrl find and open a web link in a text.
 */
package com.example.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.AchievementEvaluator
import com.example.data.Habit
import com.example.data.MilestoneReward
import com.example.data.ProfileStats
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.components.AppSegmentedButton
import com.example.ui.screens.profile.AchievementBadge
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The milestone rewards of all habits: tab 0 those still to earn with their progress, tab 1 the
 * unlocked ones to redeem (or undo), open ones first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RewardsOverviewSheet(viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    // rewards is read by delegate, while profileStats and allHabits stay State objects so they can
    // be handed to the item builders.
    val rewards by viewModel.allMilestoneRewards.collectAsStateWithLifecycle()
    val profileStats = viewModel.profileStats.collectAsStateWithLifecycle()
    val allHabits = viewModel.allHabits.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val selectedTabIndex = remember { mutableStateOf(0) }
    // A reward with unlockedAt equal to 0 has not been unlocked yet. A negative value would fall
    // into neither list.
    val activeRewards = rewards.filter { it.unlockedAt == 0L }
    // false sorts before true, so unredeemed rewards come first, each group newest unlock first.
    // For example, unredeemed rewards unlocked at 5 and 9 come out as 9, 5, ahead of any redeemed
    // one.
    val achievedRewards = rewards.filter { it.unlockedAt > 0L }
        .sortedWith(compareBy<MilestoneReward> { it.isRedeemed }.thenByDescending { it.unlockedAt })
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), dragHandle = `ComposableSingletons$RewardsOverviewSheetKt`.dragHandle, containerColor = appBg) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Text(
                tr(language, "Meilensteine & Belohnungen", "ეტაპები და ჯილდოები", "里程碑与奖励", "Milestones & Rewards", "Jalons et récompenses"),
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(12.dp))
            // Each tab label carries its count, for example "Active (3)". Tab 0 is open rewards
            // and tab 1 is achieved ones.
            AppSegmentedButton(
                options = listOf(
                    tr(language, "Offen", "მიმდინარე", "进行中", "Active", "En cours") + " (${activeRewards.size})",
                    tr(language, "Erreicht", "მიღწეული", "已达成", "Achieved", "Obtenues") + " (${achievedRewards.size})"
                ),
                selectedIndex = selectedTabIndex.value,
                onOptionSelected = { selectedTabIndex.value = it },
                testTag = "rewards_tabs"
            )
            // The list content is built from both lists, the selected tab state and the shared
            // stats.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(top = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = RewardsOverviewSheetItems(
                    activeRewards, achievedRewards, selectedTabIndex, language, profileStats, context, allHabits, viewModel
                )
            )
        }
    }
}

/** A reward still to earn: its condition and how far the habit (or all habits) got. */
internal fun ActiveRewardItem(
    states: List<MilestoneReward>,
    profileStats: State<ProfileStats>,
    context: Context,
    language: String,
    allHabits: State<List<Habit>>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val reward = states[index]
    val stats = profileStats.value
    val option = if (reward.conditionType == "TROPHY_COUPLED") STANDARD_TROPHIES.find { it.id == reward.trophyId } else null
    val habitStreak = stats.habitStreaks.find { it.habit.id == reward.habitId }
    // The same measures initAchievementObserver unlocks the reward by.
    val current = when {
        // A trophy-coupled reward whose trophy is found is measured across all habits: the
        // perfect-days streak or total completions.
        option?.type == "PERFECT_DAYS" -> stats.perfectDaysStreak
        option?.type == "COMPLETIONS" -> stats.totalCompleted
        // Other rewards use their own habit's figures. When the habit has no streak entry, the
        // value is 0.
        reward.conditionType == "COMPLETIONS" -> habitStreak?.totalCompletions ?: 0
        else -> habitStreak?.longestStreak ?: 0
    }
    val target = if (option != null) {
        // For a trophy, the target is the tier's target in the table matching the trophy type. Any
        // type other than the two named ones uses the streak tiers. The tier must exist in that
        // table, because first throws when none matches.
        with(AchievementEvaluator) { when (option.type) { "PERFECT_DAYS" -> PERFECT_DAYS_TIERS; "COMPLETIONS" -> COMPLETION_TIERS; else -> STREAK_TIERS } }.first { it.tier == option.tier }.target
    } else reward.conditionValue
    val condition = when {
        // The label is the trophy's title, otherwise "✓ 30× completed" for completions or "🔥 7 day
        // streak" for anything else.
        option != null -> option.getLocalizedTitle(language)
        reward.conditionType == "COMPLETIONS" -> "✓ $target× " + tr(language, "erledigt", "შესრულებული", "完成", "completed", "réalisées")
        else -> "🔥 $target " + tr(language, "Tage Serie", "დღიანი სერია", "天连续", "day streak", "jours de série")
    }
    val habitName = allHabits.value.find { it.id == reward.habitId }?.name
    Card(
        modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp)).testTag("active_reward_${reward.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Trophy rewards show the locked badge of their tier; the others show a gift emoji.
            if (option != null) {
                AchievementBadge(option.type, option.tier, isUnlocked = false, modifier = Modifier.size(40.dp))
            } else {
                Text("🎁", fontSize = 28.sp, modifier = Modifier.padding(4.dp))
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(reward.rewardText, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // listOfNotNull drops a missing habit name, so only the condition is shown, with
                // no separator.
                Text(
                    listOfNotNull(habitName, condition).joinToString(" • "),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The fraction is clamped to 0-1: 12 of 30 gives 0.4 and 45 of 30 gives 1. A
                    // target of 0 or less shows no progress.
                    LinearProgressIndicator(
                        progress = { if (target > 0) (current.toFloat() / target).coerceIn(0f, 1f) else 0f },
                        modifier = Modifier.weight(1f).height(6.dp).clip(RoundedCornerShape(3.dp)),
                        color = primaryViolet,
                        trackColor = progressTrack
                    )
                    Spacer(Modifier.width(8.dp))
                    // The count is capped at the target, so 45 of 30 reads "30 / 30".
                    Text("${minOf(current, target)} / $target", color = textSecondary, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * The text shown when the open tab has no rewards.
 */
@Composable
fun ActiveRewardsEmpty(language: String) = RewardsEmpty(
    "🎯",
    tr(language, "Keine offenen Belohnungen", "ღია ჯილდოები არ არის", "没有进行中的奖励", "No Open Rewards", "Aucune récompense en cours"),
    tr(
        language,
        "Lege beim Erstellen oder Bearbeiten einer Gewohnheit Meilenstein-Belohnungen fest.",
        "ჩვევის შექმნისას ან რედაქტირებისას დაამატე ეტაპის ჯილდოები.",
        "在创建或编辑习惯时设置里程碑奖励。",
        "Set milestone rewards when you create or edit a habit.",
        "Définissez des récompenses de jalon en créant ou modifiant une habitude."
    )
)

/**
 * The text shown when the achieved tab has no rewards.
 */
@Composable
fun AchievedRewardsEmpty(language: String) = RewardsEmpty(
    "🏆",
    tr(language, "Noch keine Belohnung erreicht", "ჯილდო ჯერ არ მიგიღია", "还没有获得奖励", "No Rewards Earned Yet", "Aucune récompense obtenue"),
    tr(
        language,
        "Sobald du einen Meilenstein erreichst, kannst du seine Belohnung hier einlösen.",
        "როგორც კი ეტაპს მიაღწევ, ჯილდოს აქ გამოიყენებ.",
        "达成里程碑后，即可在这里兑换奖励。",
        "Once you reach a milestone, you can redeem its reward here.",
        "Dès qu'un jalon est atteint, vous pouvez échanger sa récompense ici."
    )
)

/**
 * A centred emoji, title and text block shared by both empty states.
 */
@Composable
private fun RewardsEmpty(emoji: String, title: String, text: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(emoji, fontSize = 40.sp)
        Spacer(Modifier.height(8.dp))
        Text(title, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text(text, color = textSecondary, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The first web link in [text], without trailing punctuation; null when there is none. */
internal fun extractUrl(text: String): String? =
    Regex("""https?://\S+""").find(text)?.value?.trimEnd('.', ',', ';', ':', ')', '!', '?')

/** Opens [url] in the browser. */
internal fun openUrl(url: String, context: Context) {
    // FLAG_ACTIVITY_NEW_TASK lets the call start an activity from a Context that is not an
    // Activity.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // When no app can handle the link, the exception is printed and nothing opens.
        e.printStackTrace()
    }
}
