/*
 * Reward tied to a habit by habitId, made Serializable for Java object serialization.
 */
package com.example.data

import java.io.Serializable

data class MilestoneReward(
    val id: Int = 0,
    val habitId: Int,
    val rewardText: String,
    val description: String = "",
    val isRedeemed: Boolean = false,
    val unlockedAt: Long = 0L,
    val conditionType: String = "",
    val conditionValue: Int = 0,
    val trophyId: String = "",
    val syncUuid: String = "",
    val updatedAt: Long = System.currentTimeMillis()
) : Serializable
