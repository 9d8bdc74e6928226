/*
 * Copies a saved ArrayList of MilestoneReward back into a List, keeping element order.
 */
package com.example.ui.screens

import com.example.data.MilestoneReward

object MilestoneRewardsRestore : (ArrayList<MilestoneReward>) -> List<MilestoneReward> {
    override fun invoke(list: ArrayList<MilestoneReward>): List<MilestoneReward> =
        list.toList()
}
