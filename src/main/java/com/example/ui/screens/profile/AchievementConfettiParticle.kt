/*
 * Holds one confetti piece's start position ratios, velocity, size, color, spin and shape code.
 */
package com.example.ui.screens.profile

import androidx.compose.ui.graphics.Color

internal data class AchievementConfettiParticle(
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
