/*
 * Builds a MilestoneReward from the dialog's state holders and passes it to onAdd. A blank reward
 * text adds nothing. Otherwise the mode string chooses the reward's shape: a custom condition made
 * from the entered type and number, or a reward tied to the selected trophy id.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState
import com.example.data.MilestoneReward

internal class AddMilestoneRewardAction(
    private val onAdd: (MilestoneReward) -> Unit,
    private val rewardText: MutableState<String>,
    private val mode: MutableState<String>,
    private val conditionValueStr: MutableState<String>,
    private val rewardDesc: MutableState<String>,
    private val conditionType: MutableState<String>,
    private val selectedTrophyId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (rewardText.readRewardText().isNotBlank()) {
            if (mode.readMode() == "CUSTOM" && conditionValueStr.readConditionValue().isNotBlank()) {
                // CUSTOM mode also needs a non-blank number. If toIntOrNull fails, for example on
                // an overflowing "99999999999", the value falls back to 1.
                onAdd(
                    MilestoneReward(
                        habitId = 0,
                        rewardText = rewardText.readRewardText().trim(),
                        description = rewardDesc.readRewardDesc().trim(),
                        conditionType = conditionType.readConditionType(),
                        conditionValue = conditionValueStr.readConditionValue().toIntOrNull() ?: 1
                    )
                )
            } else if (mode.readMode() == "TROPHY") {
                // A TROPHY reward always has type TROPHY_COUPLED and value 0. Any mode other than
                // CUSTOM or TROPHY adds nothing.
                onAdd(
                    MilestoneReward(
                        habitId = 0,
                        rewardText = rewardText.readRewardText().trim(),
                        description = rewardDesc.readRewardDesc().trim(),
                        conditionType = "TROPHY_COUPLED",
                        conditionValue = 0,
                        trophyId = selectedTrophyId.readTrophyId()
                    )
                )
            }
        }
    }
}
