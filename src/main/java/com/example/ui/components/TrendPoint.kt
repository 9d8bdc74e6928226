/*
 * One chart point: label, score (clamped to 0..100 when placed) and completions.
 */
package com.example.ui.components

data class TrendPoint(
    val label: String,
    val score: Float,
    val completions: Int,
)
