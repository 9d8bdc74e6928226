/*
 * Describes an unlocked achievement; reward text, habit name, color, icon and milestone reward id
 * are optional, null by default.
 */
package com.example.data

data class UnlockedAchievementInfo(
    val id: String,
    val type: String,
    val tier: String,
    val title: String,
    val description: String,
    val rewardText: String? = null,
    val rewardDescription: String? = null,
    val habitName: String? = null,
    val habitColor: String? = null,
    val habitIcon: String? = null,
    val milestoneRewardId: Int? = null
)
