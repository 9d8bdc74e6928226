/*
 * Holds per-status habit counts, each defaulting to zero when not given.
 */
package com.example.ui.screens.stats

data class SuccessRateStats(
    val doneCount: Int = 0,
    val missedCount: Int = 0,
    val skippedCount: Int = 0,
    val pendingCount: Int = 0,
    val totalCount: Int = 0
)
