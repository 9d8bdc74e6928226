/*
 * Describes a single confetti particle: its start point as screen ratios, its motion, look and
 * spin. As a data class, it compares and copies by value.
 */
package com.example.ui.screens.profile

import androidx.compose.ui.graphics.Color

internal data class ScreenConfettiParticle(
    val startXRatio: Float,
    val startYRatio: Float,
    val vx: Float,
    val vy: Float,
    val pSize: Float,
    val color: Color,
    val rotation: Float,
    val rotationSpeed: Float,
    val shapeType: Int
)
