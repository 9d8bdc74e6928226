/*
 * Turns a restored ArrayList of MilestoneReward back into a read-only List, keeping order and
 * duplicates.
 */
package com.example.ui.screens

import com.example.data.MilestoneReward

private object MilestoneRewardRestoreConverter : (ArrayList<MilestoneReward>) -> List<MilestoneReward> {
    override fun invoke(value: ArrayList<MilestoneReward>): List<MilestoneReward> {
        return value.toList()
    }
}
