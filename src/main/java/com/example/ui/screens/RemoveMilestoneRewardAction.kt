/*
 * Deletes a milestone reward from the shared list by replacing it with a filtered copy.
 */
package com.example.ui.screens

import com.example.data.MilestoneReward

internal class RemoveMilestoneRewardAction(private val milestoneRewards: androidx.compose.runtime.MutableState<List<MilestoneReward>>) : (MilestoneReward) -> Unit {
    override fun invoke(reward: MilestoneReward) {
        // Matching is by id, so every reward sharing that id goes and an unknown id leaves the
        // contents unchanged.
        milestoneRewards.value = milestoneRewards.value.filter { it.id != reward.id }
    }
}
