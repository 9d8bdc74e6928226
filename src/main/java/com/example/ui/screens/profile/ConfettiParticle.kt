/*
 * Stores a particle's precomputed cosine and sine, speed and color.
 */
package com.example.ui.screens.profile

import androidx.compose.ui.graphics.Color

private data class ConfettiParticle(
    val cosVal: Float,
    val sinVal: Float,
    val speed: Float,
    val color: Color
)
