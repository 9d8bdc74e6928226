/*
 * Asks the user to master a finishable habit once it has reached its total. It shows the final
 * value against the target and an optional reflection field. When a reward text is given, it also
 * shows that reward and a checkbox to claim it at once. Both inputs live in local state and are
 * passed to onMaster together.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.getLocalizedUnit
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.AppCheckboxRow
import com.example.ui.components.AppTextField
import com.example.ui.theme.appCard
import com.example.ui.theme.habitOrange
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * A finishable habit reached its total: the user masters the goal with an optional reflection and,
 * when the habit has a milestone reward, can claim it at once. onMaster gets (reflection,
 * claimReward); "Later" only closes.
 */
@Composable
fun MasterGoalDialog(
    habit: Habit,
    finalValue: Float,
    rewardText: String?,
    language: String,
    onDismiss: () -> Unit,
    onMaster: (reflectionNote: String, claimReward: Boolean) -> Unit
) {
    // The reflection may stay empty; it is passed to onMaster as it stands.
    var reflection by remember { mutableStateOf("") }
    // The checkbox starts ticked whenever there is a reward, so claiming is the default.
    var claimReward by remember { mutableStateOf(rewardText != null) }
    // The habit's stored colour is mapped to a Color, which tints the name, the checkbox, the text
    // field and the confirm label.
    val color = HabitIconMapping.getColor(habit.color)
    // Whole numbers drop their decimals: 12.0f becomes "12", while 12.5f stays "12.5".
    val value = if (finalValue % 1f == 0f) finalValue.toInt().toString() else finalValue.toString()
    // The target is formatted the same way and is null when the habit has no total target.
    val target = habit.totalTargetValue?.let { if (it % 1f == 0f) it.toInt().toString() else it.toString() }
    // The leading space gives "12 km" rather than "12km"; a blank unit adds nothing.
    val unit = if (habit.unit.isNotBlank()) " " + getLocalizedUnit(habit.unit, language) else ""
    // Neither button clears the local state. Master goal does not call onDismiss itself, so
    // closing the dialog after onMaster is left to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appCard,
        title = { Text("🏆 " + tr(language, "Ziel erreicht!", "მიზანი მიღწეულია!", "目标达成！", "Goal reached!", "Objectif atteint !"), color = textPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(habit.name, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // With a target this reads like "12 / 20 km"; without one it reads like "12 km".
                Text(if (target != null) "$value / $target$unit" else "$value$unit", color = textSecondary)
                // The reward line and its checkbox appear only when rewardText is not null, which
                // is also the only case in which onMaster can get claimReward as true.
                if (rewardText != null) {
                    Text("🎁 $rewardText", color = habitOrange, fontWeight = FontWeight.SemiBold)
                    AppCheckboxRow(
                        checked = claimReward,
                        onCheckedChange = { claimReward = it },
                        label = tr(language, "Belohnung jetzt einlösen", "ჯილდოს ახლავე მიღება", "立即领取奖励", "Claim the reward now", "Réclamer la récompense maintenant"),
                        accentColor = color,
                        tag = "checkbox_claim_reward"
                    )
                }
                // The field is multi-line so a longer reflection can be typed.
                AppTextField(
                    value = reflection,
                    onValueChange = { reflection = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = tr(language, "Was hast du gelernt? (optional)", "რა ისწავლეთ? (არასავალდებულო)", "你学到了什么？（可选）", "What did you learn? (optional)", "Qu'avez-vous appris ? (facultatif)"),
                    singleLine = false,
                    accentColor = color,
                    testTag = "input_goal_reflection"
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onMaster(reflection, claimReward && rewardText != null) }, modifier = Modifier.testTag("btn_master_goal")) {
                // The confirm action passes claimReward && rewardText != null, so the flag is
                // always false when the habit has no reward.
                Text(tr(language, "Ziel meistern", "მიზნის დაუფლება", "完成目标", "Master goal", "Maîtriser l'objectif"), color = color, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("btn_master_goal_later")) {
                Text(tr(language, "Später", "მოგვიანებით", "稍后", "Later"), color = textSecondary)
            }
        }
    )
}
