package com.example.data

/**
 * Result model for challenge-specific calculations.
 */
data class ChallengeStats(
    val cleanDays: Int,
    val failedDays: Int,
    val totalActiveDays: Int,
    val currentRatePercent: Int,
    val currentStreak: Int,
    val targetRatePercent: Int,
    val targetDays: Int,
    val isGoalReached: Boolean
)
