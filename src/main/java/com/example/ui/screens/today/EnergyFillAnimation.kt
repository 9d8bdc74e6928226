/*
 * Suspends until the animatable reaches 1 over a fixed 850 ms, decelerating near the end, from
 * whatever value it holds.
 */
package com.example.ui.screens.today

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun EnergyFillAnimation(energyAnim: Animatable<Float, AnimationVector1D>) {
    energyAnim.animateTo(1f, tween(850, easing = LinearOutSlowInEasing))
}
