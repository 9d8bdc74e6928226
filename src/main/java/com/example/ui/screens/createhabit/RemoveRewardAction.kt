package com.example.ui.screens.createhabit

import com.example.data.MilestoneReward

/**
 * Ein Hilfs-Lambda zum Entfernen einer bestimmten Belohnung nach Ausführung.
 */
internal inline fun RemoveRewardAction(
    crossinline onRemoveReward: (MilestoneReward) -> Unit,
    reward: MilestoneReward
): () -> Unit = {
    onRemoveReward(reward)
}
