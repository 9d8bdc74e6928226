/*
 * Copies a MilestoneReward list into a new ArrayList, the type the restore converter for rewards
 * accepts, so order and duplicates survive the round trip.
 */
package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope
import com.example.data.MilestoneReward

private object MilestoneRewardSaveConverter : (SaverScope, List<MilestoneReward>) -> ArrayList<MilestoneReward> {
    override fun invoke(
        scope: androidx.compose.runtime.saveable.SaverScope,
        value: List<MilestoneReward>,
    ): ArrayList<MilestoneReward> {
        return ArrayList(value)
    }
}
