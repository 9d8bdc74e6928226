/*
 * Turns the dialog's current field values into a MilestoneReward and hands it to onAdd when
 * invoked, reading every input from shared MutableState objects so it uses the text present at
 * call time.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState
import com.example.data.MilestoneReward

private class CreateMilestoneRewardAction(
    private val onAdd: (MilestoneReward) -> Unit,
    private val rewardText: MutableState<String>,
    private val mode: MutableState<String>,
    private val conditionValueStr: MutableState<String>,
    private val rewardDesc: MutableState<String>,
    private val conditionType: MutableState<String>,
    private val selectedTrophyId: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A blank reward text ends the call without invoking onAdd.
        if (rewardText.value.isNotBlank()) {
            // Any mode other than CUSTOM or TROPHY, or CUSTOM with an empty condition field, also
            // adds nothing.
            if (mode.value == "CUSTOM" && conditionValueStr.value.isNotBlank()) {
                // A non-numeric entry falls back to 1: "5" gives 5, but "abc" or " 5" with a
                // leading space gives 1.
                val condVal = conditionValueStr.value.toIntOrNull() ?: 1
                onAdd(
                    MilestoneReward(
                        habitId = 0,
                        rewardText = rewardText.value.trim(),
                        description = rewardDesc.value.trim(),
                        conditionType = conditionType.value,
                        conditionValue = condVal
                    )
                )
            } else if (mode.value == "TROPHY") {
                // Reward is unlocked together with the selected trophy
                onAdd(
                    MilestoneReward(
                        habitId = 0,
                        rewardText = rewardText.value.trim(),
                        description = rewardDesc.value.trim(),
                        conditionType = "TROPHY_COUPLED",
                        conditionValue = 0,
                        trophyId = selectedTrophyId.value
                    )
                )
            }
        }
    }
}
