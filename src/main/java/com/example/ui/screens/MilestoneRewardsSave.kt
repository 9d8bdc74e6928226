/*
 * Copies a MilestoneReward list into a new ArrayList for saving; the copy shares elements but not
 * structure with the source.
 */
package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope
import com.example.data.MilestoneReward

object MilestoneRewardsSave : (SaverScope, List<MilestoneReward>) -> ArrayList<MilestoneReward> {
    override fun invoke(scope: SaverScope, list: List<MilestoneReward>): ArrayList<MilestoneReward> =
        ArrayList(list)
}
