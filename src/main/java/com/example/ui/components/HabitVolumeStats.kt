package com.example.ui.components

/**
 * Bar points plus summary figures for one habit; target and denominator may be null.
 */
data class HabitVolumeStats(
    val bars: List<HabitVolumeBarPoint>,
    val averagePerPeriod: Float,
    val referenceTarget: Float?,
    /** Aktive Perioden (Hintergrund); `null` bei Summen-Statistik mit variabler Quote nicht relevant */
    val periodDenominator: Int?,
    val hitTargetPeriods: Int,
    val totalActivePeriods: Int,
    val isAggregateSum: Boolean,
    val unitLabel: String
)
