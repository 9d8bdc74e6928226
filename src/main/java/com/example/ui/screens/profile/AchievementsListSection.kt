/*
 * Adds the Achievements tab to a lazy list. When all three lists are empty it shows one
 * placeholder card. Otherwise it shows up to three sections, each a header item followed by one
 * keyed item per entry, in a fixed order: habit streaks, total completions, perfect days. Each
 * header's help action passes the header's translated title and an explanation text up through
 * onShowExplanation, so the caller decides how to show them.
 */
package com.example.ui.screens.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.data.Habit
import com.example.ui.components.Achievement
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitStreakFlame
import com.example.ui.theme.habitYellow
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.perfectStreakFlame
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * Helper function to add the Achievements tab content to the LazyColumn.
 */
fun LazyListScope.achievementsTabSection(
    displayedHabitStreaks: List<Triple<Habit, Int, Pair<Color, String>>>,
    displayedCompletions: List<Achievement>,
    displayedPerfectDays: List<Achievement>,
    language: String,
    onShowExplanation: (title: String, description: String) -> Unit
) {
    // The placeholder appears only when every list is empty; if any one list has entries, the else
    // branch runs and only the non-empty sections are added.
    if (displayedHabitStreaks.isEmpty() && displayedCompletions.isEmpty() && displayedPerfectDays.isEmpty()) {
        // The whole empty state is a single lazy item, so it scrolls and recomposes as one unit.
        item {
            // Read inside the item because composition locals can only be read in composable
            // scope; it picks the border width, border colour and icon tint below.
            val isEInk = localEInkMode.current
            // The border is drawn with the same 16.dp rounded shape the Card uses, so the outline
            // follows the card's corners. In e-ink mode the border is 1.5.dp and uses a fixed
            // colour instead of appBorder.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = if (isEInk) 1.5.dp else 1.dp,
                        color = if (isEInk) Color(0xFF111115) else appBorder,
                        shape = RoundedCornerShape(16.dp)
                    ),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = appCard)
            ) {
                // The 24.dp padding and centred alignment keep the icon and both texts stacked in
                // the middle of the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Arguments are positional: painter, a null content description, size modifier
                    // and tint. The tint is textPrimary in e-ink mode and otherwise habitYellow at
                    // 35% opacity.
                    Icon(
                        painterResource(R.drawable.ic_trophy),
                        null,
                        Modifier.size(64.dp),
                        if (isEInk) textPrimary
                        else habitYellow.copy(alpha = 0.35f)
                    )
                    Spacer(Modifier.height(12.dp))
                    // tr receives the current language and five translations, and its result is
                    // shown as the bold heading.
                    Text(
                        tr(
                            language,
                            "Noch keine Erfolge",
                            "მიღწევები ჯერ არ არის",
                            "暂无成就",
                            "No Achievements Yet",
                            "Aucun succès pour le moment"
                        ),
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.height(4.dp))
                    // Centred explicitly because this text can wrap onto several lines, and the
                    // column's alignment only centres the Text box, not each wrapped line.
                    Text(
                        tr(
                            language,
                            "Arbeite an deinen Gewohnheiten, um deinen ersten Meilenstein freizuschalten!",
                            "იმუშავეთ თქვენს ჩვევებზე, რათა გახსნათ თქვენი პირველი ეტაპი!",
                            "坚持你的习惯，解锁你的第一个成就里程碑吧！",
                            "Work on your habits to unlock your first milestone!",
                            "Travaillez sur vos habitudes pour débloquer votre premier palier !"
                        ),
                        color = textSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    } else {
        // Habit Streaks
        if (displayedHabitStreaks.isNotEmpty()) {
            item {
                // The translated title is computed once and used both as the visible header and as
                // the explanation dialog's title.
                val title = tr(
                    language,
                    "Gewohnheiten-Serien",
                    "ჩვევების ზოლები",
                    "习惯连续记录",
                    "Habit Streaks",
                    "Séries d'habitudes"
                )
                // The lambda only forwards both strings unchanged to the caller's
                // onShowExplanation.
                CategoryHeader(
                    title = title,
                    icon = painterResource(R.drawable.ic_fire),
                    accentColor = habitStreakFlame,
                    explanationTitle = title,
                    explanationDescription = AchievementExplanations.habitStreaksText(language),
                    onShowExplanation = { t, e -> onShowExplanation(t, e) }
                )
            }
            // Each entry is destructured into the habit, its streak count and a pair holding the
            // tier colour and tier name. habit.id is the item key, and Compose requires every key
            // in the lazy list to be unique.
            items(displayedHabitStreaks, key = { (habit, _, _) -> habit.id }) { (habit, streak, tier) ->
                HabitStreakAchievementCard(
                    habitId = habit.id,
                    habitName = habit.name,
                    tierColor = tier.first,
                    tierName = tier.second,
                    streak = streak,
                    language = language
                )
            }
        }

        // Global Completions
        if (displayedCompletions.isNotEmpty()) {
            // The divider sits inside the header item rather than in its own item, so the
            // separator and header scroll together.
            item {
                // A divider is drawn only if a section was added above this one. For example, with
                // no streaks, the completions header has no line above it.
                if (displayedHabitStreaks.isNotEmpty()) {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = appBorder,
                        thickness = 1.dp
                    )
                }
                // The translated title is computed once for both the header and the explanation
                // title.
                val title = tr(
                    language,
                    "Gesamt-Abschlüsse",
                    "სულ დასრულებები",
                    "累计完成次数",
                    "Total Completions",
                    "Total des réussites"
                )
                CategoryHeader(
                    title = title,
                    icon = painterResource(R.drawable.ic_trophy),
                    accentColor = habitYellow,
                    explanationTitle = title,
                    explanationDescription = AchievementExplanations.completionsText(language),
                    onShowExplanation = { t, e -> onShowExplanation(t, e) }
                )
            }
            // Items are keyed by tier, so the tier values must be unique among all keys in the
            // lazy list.
            items(displayedCompletions, key = { it.tier }) { achievement ->
                GlobalAchievementCard(
                    achievementType = achievement.type,
                    tier = achievement.tier,
                    title = achievement.title,
                    description = achievement.description,
                    targetValue = achievement.targetValue,
                    currentValue = achievement.currentValue,
                    isUnlocked = achievement.isUnlocked,
                    language = language
                )
            }
        }

        // Perfect Days
        if (displayedPerfectDays.isNotEmpty()) {
            item {
                // This checks both earlier lists, so any section shown above gets a separator. For
                // example, if there are no streaks but there are completions, this header still
                // gets a divider.
                if (displayedHabitStreaks.isNotEmpty() || displayedCompletions.isNotEmpty()) {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = appBorder,
                        thickness = 1.dp
                    )
                }
                val title = tr(
                    language,
                    "Perfekte Tage",
                    "იდეალური დღეები",
                    "完美日",
                    "Perfect Days",
                    "Jours parfaits"
                )
                // Uses the fire icon like the streak section, but tints it with perfectStreakFlame
                // and attaches the perfect-days explanation.
                CategoryHeader(
                    title = title,
                    icon = painterResource(R.drawable.ic_fire),
                    accentColor = perfectStreakFlame,
                    explanationTitle = title,
                    explanationDescription = AchievementExplanations.perfectDaysText(language),
                    onShowExplanation = { t, e -> onShowExplanation(t, e) }
                )
            }
            // Rendered with the same card and field mapping as completions. Keys come from tier,
            // so tier values here must not repeat any other key in the lazy list.
            items(displayedPerfectDays, key = { it.tier }) { achievement ->
                GlobalAchievementCard(
                    achievementType = achievement.type,
                    tier = achievement.tier,
                    title = achievement.title,
                    description = achievement.description,
                    targetValue = achievement.targetValue,
                    currentValue = achievement.currentValue,
                    isUnlocked = achievement.isUnlocked,
                    language = language
                )
            }
        }
    }
}
