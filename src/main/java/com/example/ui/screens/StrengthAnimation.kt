/*
 * Animates toward the current strength. The first call snaps to zero and fills over 800 ms, then
 * sets the shared flag. Every later call eases over 300 ms from the current value.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private suspend fun animateStrength(
    animStrength: Animatable<Float, AnimationVector1D>,
    hasAnimatedStatsStrength: MutableState<Boolean>,
    strength: State<Int>,
) {
    if (hasAnimatedStatsStrength.value) {
        animStrength.animateTo(strength.value.toFloat(), tween(300, easing = FastOutSlowInEasing))
    } else {
        animStrength.snapTo(0f)
        animStrength.animateTo(strength.value.toFloat(), tween(800, easing = FastOutSlowInEasing))
        // This line is reached only if the fill finishes; if the coroutine is cancelled midway,
        // the next call starts again from zero.
        hasAnimatedStatsStrength.value = true
    }
}
