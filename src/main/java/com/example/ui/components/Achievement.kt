/*
 * Holds one achievement's type, tier and texts, its progress toward a target value, its unlock
 * state, and an optional linked habit with its color.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.Color

data class Achievement(
    val type: String,
    val tier: String,
    val title: String,
    val description: String,
    val habitName: String? = null,
    val habitColor: Color? = null, // Color of the associated habit
    val targetValue: Int,
    val currentValue: Int = 0,
    val isUnlocked: Boolean = false
)
