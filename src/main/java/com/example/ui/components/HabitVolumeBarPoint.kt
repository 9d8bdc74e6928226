/*
 * Describes one bar: label, value, nullable target, period flags and day count; explicit flags
 * default false.
 */
package com.example.ui.components

data class HabitVolumeBarPoint(
    val label: String,
    val value: Float,
    val targetValue: Float?,
    val isActivePeriod: Boolean,
    val isCurrentPeriod: Boolean,
    val possibleDays: Int,
    val hasExplicitCheckIn: Boolean = false,
    val hasExplicitFail: Boolean   = false
)
