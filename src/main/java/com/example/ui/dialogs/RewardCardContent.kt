/*
 * Draws one milestone reward as a card with three parts: a header row, an optional description and
 * an action row. The header holds an icon circle, the reward text, a condition label, and a line
 * made from the habit name and the date. The isRedeemed flag sets the styling throughout: muted
 * colours and strike-through when true. It also decides whether the action row shows a redeem
 * button or a "redeemed" badge with an undo button. Both buttons pass reward.id to view-model
 * extension functions, and the card keeps no state of its own, so it changes only when its caller
 * passes new arguments.
 */
package com.example.ui.dialogs

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.Habit
import com.example.data.MilestoneReward
import com.example.ui.HabitsViewModel
import com.example.ui.redeemMilestoneReward
import com.example.ui.toggleRedeemMilestoneReward
import com.example.ui.screens.profile.AchievementBadge
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Declared on ColumnScope, so it must be called from inside a Column's content. Null option, null
 * habit and null extractedUrl each take their own fallback below, and each visible label passes
 * four strings to tr together with language.
 */
@Composable
internal fun ColumnScope.RewardCardContent(
    reward: MilestoneReward,
    isRedeemed: Boolean,
    option: StandardTrophyOption?,
    habit: Habit?,
    dateStr: String,
    language: String,
    extractedUrl: String?,
    context: Context,
    viewModel: HabitsViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 48dp circle shows whether the reward is redeemed. It uses a faint secondary fill
            // with the plain border when redeemed, and a violet fill and border otherwise.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(
                        if (isRedeemed) textSecondary.copy(alpha = 0.1f) else primaryViolet.copy(alpha = 0.15f),
                        CircleShape
                    )
                    .border(1.dp, if (isRedeemed) appBorder else primaryViolet.copy(alpha = 0.5f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // When option is given, the badge is always drawn as unlocked, even if the reward
                // is redeemed. Without an option, a gift emoji takes its place.
                if (option != null) {
                    AchievementBadge(option.type, option.tier, isUnlocked = true, modifier = Modifier.size(28.dp))
                } else {
                    Text("🎁", fontSize = 24.sp)
                }
            }

            Spacer(modifier = Modifier.width(14.dp))

            // weight(1f) gives this column all the row width left after the 48dp circle and the
            // 14dp spacer.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In a Row, weighted children are measured after unweighted ones. The
                    // condition label therefore keeps its natural width, and the reward text takes
                    // the rest.
                    Text(
                        text = reward.rewardText,
                        color = if (isRedeemed) textSecondary else textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
                        textDecoration = if (isRedeemed) TextDecoration.LineThrough else null,
                        modifier = Modifier.weight(1f)
                    )
                    
                    Spacer(modifier = Modifier.width(6.dp))
                    // For TROPHY_COUPLED rewards, the label is the trophy's localized title, or
                    // the raw trophyId when option is null, or an empty string when trophyId is
                    // also null. Any other condition type shows a day count: a conditionValue of
                    // 30 gives "🏆 30 " followed by tr's word for days.
                    val labelText = if (reward.conditionType == "TROPHY_COUPLED") {
                        if (option != null) option.getLocalizedTitle(language) else reward.trophyId.orEmpty()
                    } else {
                        "🏆 ${reward.conditionValue} ${tr(language, "Tage", "დღე", "天", "Days")}"
                    }
                    
                    Text(
                        text = labelText,
                        color = if (isRedeemed) textSecondary else primaryViolet,
                        fontWeight = FontWeight.Bold,
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                    )
                }
                
                Spacer(modifier = Modifier.height(2.dp))
                // The meta line joins the habit name and the date with a bullet, for example "Read
                // • d" for the name "Read" and a dateStr of d. A null habit or a blank name falls
                // back to dateStr alone, and a blank date with a valid name leaves just the name.
                val metaInfo = habit?.name?.takeIf(String::isNotBlank)?.let { name ->
                    if (dateStr.isNotBlank()) "$name • $dateStr" else name
                } ?: dateStr
                
                Text(
                    text = metaInfo,
                    color = textSecondary,
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                )
            }
        }

        // A blank description drops both the text and its 8dp spacer, so the gap above the action
        // row stays at 10dp.
        if (reward.description.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = reward.description,
                color = textSecondary,
                style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                textDecoration = if (isRedeemed) TextDecoration.LineThrough else null
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The link button appears only when a URL was extracted, and it hands that URL and
            // context to openUrl.
            if (extractedUrl != null) {
                OutlinedButton(
                    onClick = { openUrl(extractedUrl, context) },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = primaryViolet
                    ),
                    border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.6f)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
                ) {
                    Text(tr(language, "Link öffnen", "ლინკის გახსნა", "打开链接", "Open Link"), fontWeight = FontWeight.SemiBold)
                }
            } else {
                // This 1dp spacer keeps a first child in the row. With a single child,
                // SpaceBetween places it at the start, so without the spacer the action would jump
                // left whenever there is no link.
                Spacer(modifier = Modifier.width(1.dp))
            }

            if (!isRedeemed) {
                // Shown only for unredeemed rewards, and it sends reward.id to
                // redeemMilestoneReward. The test tag includes the id, so each card's button can
                // be told apart when several cards are on screen.
                Button(
                    onClick = { viewModel.redeemMilestoneReward(reward.id) },
                    modifier = Modifier.testTag("btn_redeem_reward_${reward.id}"),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryViolet
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text(tr(language, "Einlösen", "გამოყენება", "兑换", "Redeem"), color = androidx.compose.ui.graphics.Color.White, fontWeight = FontWeight.Bold)
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The redeemed badge uses one green colour three ways: at 20% alpha for the
                    // fill, at 50% alpha for the border, and at full strength for the text.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFF10B981).copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.5f))
                    ) {
                        Text(
                            text = tr(language, "Eingelöst", "გამოყენებული", "已兑换", "Redeemed"),
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color(0xFF10B981),
                            style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                        )
                    }
                    
                    Spacer(modifier = Modifier.width(8.dp))
                    // The undo button passes reward.id with false to toggleRedeemMilestoneReward.
                    // Once the caller recomposes with isRedeemed false, this branch is replaced by
                    // the redeem button.
                    TextButton(
                        onClick = { viewModel.toggleRedeemMilestoneReward(reward.id, false) },
                        modifier = Modifier.testTag("btn_undo_redeem_${reward.id}"),
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Text(tr(language, "Rückgängig", "დაბრუნება", "撤销", "Undo"), color = textSecondary, style = androidx.compose.material3.MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
