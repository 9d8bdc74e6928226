/*
 * Renders the goal-horizon and milestone-reward part of the habit creation form. It holds no state
 * of its own: every value comes in as a parameter, and every edit goes back out through a
 * callback, so the caller owns and updates the data. The first block switches between an ongoing
 * routine and a finishable goal. Only while the goal is finishable does it reveal
 * ChallengeRewardsColumnContent, which receives the challenge values unchanged. The second block
 * lists each milestone reward with a remove button and ends with an add button. All visible text
 * comes from tr, which each time is given German, Georgian, Chinese, English and French wording,
 * in that order.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.MilestoneReward
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.components.InfoIconButton
import com.example.ui.dialogs.STANDARD_TROPHIES
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * difficulty, challengeMode, challengeSuccessRate, totalTargetValue, unit and isNumeric are not
 * interpreted here. They and their callbacks pass straight through to the challenge panel.
 * isNegative is used both here, to relabel the second horizon option, and in that panel.
 */
@Composable
fun HabitChallengeAndRewardsSectionBody(
    language: String,
    activeColor: Color,
    isEInk: Boolean,
    isNumeric: Boolean,
    isNegative: Boolean,
    unit: String,
    targetValue: String,
    isFinishable: Boolean,
    onFinishableChange: (Boolean) -> Unit,
    totalTargetValue: String,
    onTotalTargetValueChange: (String) -> Unit,
    difficulty: String,
    onDifficultyChange: (String) -> Unit,
    challengeMode: String,
    onChallengeModeChange: (String) -> Unit,
    challengeSuccessRate: Int,
    onChallengeSuccessRateChange: (Int) -> Unit,
    milestoneRewards: List<MilestoneReward>,
    onAddRewardClick: () -> Unit,
    onRemoveReward: (MilestoneReward) -> Unit,
    onShowInfoDialog: (String, String) -> Unit
) {
    // In e-ink mode, the user's activeColor is replaced by one fixed color. This accent drives the
    // segmented control below.
    val themeAccent = if (isEInk) Color(0xFF111115) else activeColor
    // The outer column spaces the goal-horizon block, the divider and the rewards block 14dp
    // apart.
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // Goal horizon: ongoing routine vs. finishable goal, with challenge details
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = tr(
                        language,
                        "Ziel-Horizont",
                        "მიზნის ტიპი",
                        "目标周期",
                        "Goal Horizon",
                        "Horizon d'objectif"
                    ),
                    color = textSecondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium
                )
                // Tapping this icon only hands a localized title and a two-bullet explanation to
                // onShowInfoDialog. Showing the dialog is left to the caller.
                IconButton(
                    onClick = {
                        onShowInfoDialog(
                            tr(
                                language,
                                "Ziel-Horizont & Abschließbare Ziele",
                                "მიზნის ჰორიზონტი",
                                "目标周期与可达成目标",
                                "Goal Horizon & Finishable Goals",
                                "Horizon et objectifs atteignables"
                            ),
                            tr(
                                language,
                                "• Dauerhafte Routine: Für fortlaufende Gewohnheiten ohne festes Enddatum.\n\n• Abschließbares Ziel / Challenge: Sammle z. B. 30 erfolgreiche Tage oder 300 Seiten insgesamt. Sobald erreicht, wandert das Ziel in deine Ruhmeshalle!",
                                "• მუდმივი ჩვევა: უვადო ჩვევებისთვის.\n\n• დასრულებადი მიზანი / გამოწვევა: მიაღწიეთ კონკრეტულ მიზანს (მაგ. 30 დღე).",
                                "• 持续习惯：无固定结束日期的长期习惯。\n\n• 可达成目标/挑战：累计达到设定天数或总量后自动封存至成就馆！",
                                "• Ongoing Routine: Continuous habits with no end date.\n\n• Finishable Goal / Challenge: Accumulate target days or total units (e.g. 30 days or 300 pages) to master and archive into your Hall of Fame!",
                                "• Routine continue : habitudes sans date de fin.\n\n• Défi / Objectif final : atteignez un total de jours ou d'unités pour entrer au Panthéon !"
                            )
                        )
                    },
                    modifier = Modifier.size(20.dp)
                ) {
                    // The 14dp icon sits inside a 20dp button, so it stays compact beside the
                    // label text.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = tr(language, "Info", "ინფო", "说明", "Info", "Info"),
                        modifier = Modifier.size(14.dp),
                        tint = textSecondary.copy(alpha = 0.7f)
                    )
                }
            }

            // Option index 1 always means finishable, and index 0 means ongoing. For example,
            // tapping the second option calls onFinishableChange(true), and tapping the first
            // calls it with false. With isNegative, only the second label changes, to a challenge
            // wording; the callback and the index mapping stay the same.
            AppSegmentedButton(
                options = listOf(
                    tr(language, "Dauerhaft", "მუდმივი", "持续习惯", "Ongoing", "Continu"),
                    if (isNegative) tr(language, "Tage-Challenge", "გამოწვევა", "天数挑战", "Challenge", "Défi")
                    else tr(language, "Festes Ziel", "დასრულებადი", "可达成目标", "Finishable Goal", "Objectif fini")
                ),
                selectedIndex = if (isFinishable) 1 else 0,
                onOptionSelected = { onFinishableChange(it == 1) },
                activeColor = themeAccent,
                testTag = "goal_horizon"
            )

            // The challenge panel is composed, with an animation, only while isFinishable is true.
            // Switching back to ongoing hides the inputs, but the values the caller holds are not
            // cleared here.
            AnimatedVisibility(visible = isFinishable) {
                // The accent for the challenge controls follows the same e-ink rule as
                // themeAccent. In e-ink mode, the panel below also swaps its tinted track
                // background for appCard and uses the fixed color for its border.
                val challengeSliderAccent = if (isEInk) Color(0xFF111115) else activeColor
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = if (isEInk) appCard else progressTrack.copy(alpha = 0.55f),
                    border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else appBorder)
                ) {
                    // The total target stays a raw String, passed through without any parsing or
                    // validation in this function.
                    ChallengeRewardsColumnContent(
                        challengeMode = challengeMode,
                        language = language,
                        isNegative = isNegative,
                        isNumeric = isNumeric,
                        unit = unit,
                        totalTargetValue = totalTargetValue,
                        onTotalTargetValueChange = onTotalTargetValueChange,
                        effectiveAccent = challengeSliderAccent,
                        onChallengeModeChange = onChallengeModeChange,
                        challengeSuccessRate = challengeSuccessRate,
                        onChallengeSuccessRateChange = onChallengeSuccessRateChange,
                        onShowInfoDialog = onShowInfoDialog,
                        difficulty = difficulty,
                        onDifficultyChange = onDifficultyChange
                    )
                }
            }
        }

        // The divider uses the fixed color at 0.35 alpha in e-ink mode, and appBorder at 0.6 alpha
        // otherwise.
        HorizontalDivider(
            thickness = 1.dp,
            color = (if (isEInk) Color(0xFF111115) else appBorder).copy(alpha = if (isEInk) 0.35f else 0.6f)
        )

        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = tr(
                        language,
                        "Meilenstein-Belohnungen",
                        "ჯილდოები",
                        "里程碑奖励",
                        "Milestone Rewards",
                        "Récompenses d'étape"
                    ),
                    color = textSecondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium
                )
                // InfoIconButton gets the title, the description and the same onShowInfoDialog
                // callback used by the horizon header. Both info buttons therefore route to one
                // dialog owned by the caller.
                InfoIconButton(
                    title = tr(language, "Meilenstein-Belohnungen", "ჯილდოები", "里程碑奖励", "Milestone Rewards", "Récompenses"),
                    description = tr(
                        language,
                        "Verknüpfe persönliche Belohnungen direkt mit Meilensteinen (z. B. 30 Tage Serie = neues Buch). Sobald erreicht, schaltet sich deine Belohnung frei!",
                        "დააკავშირეთ ჯილდოები მიღწევებთან (მაგ. 30-დღიანი სერია).",
                        "将个人奖励与里程碑绑定（如连续 30 天 = 买一本新书）。达成目标后立即解锁！",
                        "Link personal rewards directly to milestones (e.g. 30-day streak = new book). Unlocked automatically when hit!",
                        "Associez des récompenses personnelles à vos paliers (ex. série de 30 jours)."
                    ),
                    onInfoClick = onShowInfoDialog
                )
            }

            // One card is drawn per reward, in list order. An empty list shows only the add
            // button. Each card's close button hands its own reward object back, so the caller
            // decides how to match and drop it from the list.
            milestoneRewards.forEach { rw ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isEInk) appCard else progressTrack,
                    border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else appBorder)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets the text column take the remaining width, which keeps
                        // the close button pinned at the trailing edge.
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                            Text(rw.rewardText, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                            // The condition line is picked by exact string match on conditionType.
                            // With conditionValue 30, COMPLETIONS gives "30 Completions" in
                            // English and STREAK gives "30 Day Streak". Any other type yields an
                            // empty string.
                            val conditionDesc = when {
                                rw.conditionType == "COMPLETIONS" -> tr(
                                    language,
                                    "${rw.conditionValue} Erledigungen",
                                    "${rw.conditionValue} შესრულება",
                                    "${rw.conditionValue} 次完成",
                                    "${rw.conditionValue} Completions",
                                    "${rw.conditionValue} réussites"
                                )
                                rw.conditionType == "STREAK" -> tr(
                                    language,
                                    "${rw.conditionValue} Tage Serie",
                                    "${rw.conditionValue} დღის სერია",
                                    "${rw.conditionValue} 天连续",
                                    "${rw.conditionValue} Day Streak",
                                    "Série de ${rw.conditionValue} jours"
                                )
                                // The first trophy in STANDARD_TROPHIES whose id equals trophyId
                                // is used. The French text reuses titleEn, because only the
                                // German, Georgian, Chinese and English titles are read here. If
                                // no trophy matches, the raw id is shown; if trophyId is null, the
                                // result is empty.
                                rw.conditionType == "TROPHY_COUPLED" -> {
                                    // Unknown trophy ids fall back to the raw id
                                    val trophyName = STANDARD_TROPHIES.find { it.id == rw.trophyId }
                                    if (trophyName != null) {
                                        tr(
                                            language,
                                            "Trophäe: ${trophyName.titleDe}",
                                            "ტროფი: ${trophyName.titleKa}",
                                            "奖杯：${trophyName.titleZh}",
                                            "Trophy: ${trophyName.titleEn}",
                                            "Trophée : ${trophyName.titleEn}"
                                        )
                                    } else rw.trophyId ?: ""
                                }
                                else -> ""
                            }
                            // An empty description omits the second line entirely, so the card
                            // then shows just the reward text.
                            if (conditionDesc.isNotEmpty()) {
                                Text(conditionDesc, color = textSecondary, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                        // The close icon is 17dp inside a 32dp button. Removing a reward is fully
                        // delegated to onRemoveReward with the reward shown on this card.
                        IconButton(onClick = { onRemoveReward(rw) }, modifier = Modifier.size(32.dp)) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = tr(language, "Entfernen", "წაშლა", "删除", "Remove", "Supprimer"),
                                modifier = Modifier.size(17.dp)
                            )
                        }
                    }
                }
            }

            // This button creates nothing itself; it only calls onAddRewardClick. Its background
            // is progressTrack at half alpha in both modes, while its border follows the e-ink
            // color rule.
            OutlinedButton(
                onClick = onAddRewardClick,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = progressTrack.copy(alpha = 0.5f),
                    contentColor = textPrimary
                ),
                border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else appBorder)
            ) {
                // The icon has a null content description because the Text next to it already
                // names the action.
                Icon(Icons.Default.Add, null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text(tr(language, "Belohnung hinzufügen", "დაამატე ჯილდო", "添加奖励", "Add Reward", "Ajouter une récompense"), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
