/*
 * Drives an energy animatable up to 1, suspending until the animation finishes.
 */
package com.example.ui.screens.today

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun animateEnergy(
    energyAnim: Animatable<Float, AnimationVector1D>
) {
    // Runs for 850 ms with LinearOutSlowInEasing, so it moves fast at first and slows near 1.
    energyAnim.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 850, easing = LinearOutSlowInEasing)
    )
}
