/*
 * Renders the story-mode banner from the habit list, the log list and the slot counts passed in,
 * and reports taps back through three callbacks; beyond its remembered derivations it keeps no
 * state of its own. The mission habit is picked first and its qualifying logs are counted. That
 * count, together with the slot comparison, decides which text, progress bar and button appear.
 * Unlocking a slot is left to the caller: the card only offers the button once the count reaches
 * the goal and then calls onMissionComplete.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.isLogCompleted
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Days the newest habit has to be completed on before the mission unlocks the next slot. */
private const val STORY_MISSION_DAYS = 30

/**
 * Story mode only. With a free slot it invites the next habit; with all slots taken it shows the
 * mission (the 30-day challenge: complete the newest habit on 30 days), whose completion unlocks
 * one more slot through onMissionComplete.
 */
@Composable
fun StoryModeBannerCard(
    gameMode: String,
    unlockedStorySlots: Int,
    activeHabitsCount: Int,
    allLogs: List<HabitLog>,
    allHabits: List<Habit>,
    language: String,
    onOpenSettings: () -> Unit,
    onAddHabit: () -> Unit,
    onMissionComplete: () -> Unit
) {
    // Any game mode other than the exact, case-sensitive string STORY draws nothing at all.
    if (gameMode != "STORY") return
    // Picks the non-archived habit with the highest id, or null when the list is empty or every
    // habit is archived; it is recomputed only when allHabits changes.
    val missionHabit = remember(allHabits) { allHabits.filter { !it.isArchived }.maxByOrNull { it.id } }
    val missionDays = remember(missionHabit, allLogs) {
        // Counts log entries, not distinct dates, for the mission habit that are not paused and
        // that isLogCompleted accepts; without a mission habit the count is 0. Example: 12
        // completed logs plus 3 paused ones give 12.
        missionHabit?.let { h -> allLogs.count { it.habitId == h.id && !it.isPaused && isLogCompleted(h, it) } } ?: 0
    }
    // With 3 active habits and 3 unlocked slots no slot is free, so the mission is shown; with 2
    // active habits of 3 slots the card invites a new habit instead.
    val hasFreeSlot = activeHabitsCount < unlockedStorySlots
    // Counts above the goal still count as done, so 45 logs unlock just as 30 do.
    val missionDone = missionDays >= STORY_MISSION_DAYS

    Card(
        modifier = Modifier.fillMaxWidth().testTag("story_mode_banner"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.4f))
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = "📖 " + tr(language, "Story-Modus · $activeHabitsCount/$unlockedStorySlots Plätze", "სიუჟეტური რეჟიმი · $activeHabitsCount/$unlockedStorySlots ადგილი", "故事模式 · $activeHabitsCount/$unlockedStorySlots 栏位", "Story mode · $activeHabitsCount/$unlockedStorySlots slots", "Mode histoire · $activeHabitsCount/$unlockedStorySlots emplacements"),
                color = primaryViolet,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            // The order matters here: a free slot wins over the mission, so the mission text and
            // bar appear only when all slots are taken. With no free slot and no mission habit,
            // this block shows nothing.
            when {
                hasFreeSlot -> Text(
                    tr(language, "Ein Platz ist frei: Starte deine nächste Gewohnheit.", "ადგილი თავისუფალია: დაიწყეთ შემდეგი ჩვევა.", "有空余栏位：开始你的下一个习惯。", "A slot is free: start your next habit.", "Un emplacement est libre : commencez votre prochaine habitude."),
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
                missionHabit != null -> {
                    Text(
                        tr(language, "Mission: Erfülle „${missionHabit.name}“ an $STORY_MISSION_DAYS Tagen, um den nächsten Platz freizuschalten.", "მისია: შეასრულეთ „${missionHabit.name}“ $STORY_MISSION_DAYS დღე, რომ გახსნათ შემდეგი ადგილი.", "任务：完成「${missionHabit.name}」$STORY_MISSION_DAYS 天以解锁下一个栏位。", "Mission: complete \"${missionHabit.name}\" on $STORY_MISSION_DAYS days to unlock the next slot.", "Mission : accomplissez « ${missionHabit.name} » pendant $STORY_MISSION_DAYS jours pour débloquer l'emplacement suivant."),
                        color = textPrimary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The fraction is days over the goal, so 12 days give 12/30 = 0.4; the clamp
                    // keeps 45 days at a full bar instead of overflowing it.
                    LinearProgressIndicator(
                        progress = { (missionDays.toFloat() / STORY_MISSION_DAYS).coerceIn(0f, 1f) },
                        modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                        color = primaryViolet,
                        trackColor = progressTrack
                    )
                    // The label is capped the same way, so 45 days read 30/30.
                    Text("${missionDays.coerceAtMost(STORY_MISSION_DAYS)}/$STORY_MISSION_DAYS", color = textSecondary, style = MaterialTheme.typography.labelSmall)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This uses the same priority as the text above: the add button when a slot is
                // free, otherwise the unlock button once the mission is done, and neither while
                // the mission is still running.
                when {
                    hasFreeSlot -> Button(onClick = onAddHabit, colors = ButtonDefaults.buttonColors(containerColor = primaryViolet), modifier = Modifier.testTag("btn_story_add_habit")) {
                        Text(tr(language, "Neue Gewohnheit", "ახალი ჩვევა", "新习惯", "New Habit"))
                    }
                    // missionDone can only be true when a mission habit exists, because
                    // missionDays is 0 otherwise.
                    missionDone -> Button(onClick = onMissionComplete, colors = ButtonDefaults.buttonColors(containerColor = primaryViolet), modifier = Modifier.testTag("btn_story_unlock_slot")) {
                        Text(tr(language, "Platz freischalten", "ადგილის გახსნა", "解锁栏位", "Unlock slot", "Débloquer l'emplacement"))
                    }
                }
                // The game-mode link is shown in every state, next to whichever button applies.
                TextButton(onClick = onOpenSettings, modifier = Modifier.testTag("btn_story_game_mode")) {
                    Text(tr(language, "Spielmodus", "თამაშის რეჟიმი", "游戏模式", "Game mode", "Mode de jeu"), color = textSecondary)
                }
            }
        }
    }
}
