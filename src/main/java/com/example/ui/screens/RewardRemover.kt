/*
 * Callback that removes a reward from the held list.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.MilestoneReward

internal class RewardRemover(
    private val milestoneRewards: MutableState<List<MilestoneReward>>,
) : (MilestoneReward) -> Unit {
    override fun invoke(reward: MilestoneReward) {
        // Matches by id rather than equality, so every entry sharing that id is dropped; an
        // unknown id leaves the contents unchanged.
        milestoneRewards.value = milestoneRewards.value.filter { it.id != reward.id }
    }
}
