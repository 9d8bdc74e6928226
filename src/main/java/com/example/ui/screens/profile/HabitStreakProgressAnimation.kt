/*
 * Moves the streak Animatable toward a target fraction and decides between an instant, slow or
 * quick transition using a flag the caller keeps between calls.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

// E-ink snaps straight to the value; otherwise the first run grows from zero and later changes ease over.
internal suspend fun animateHabitStreakProgress(
    isEInk: Boolean,
    animStreakFraction: Animatable<Float, AnimationVector1D>,
    progressFraction: Float,
    hasAnimatedStreakProgress: MutableState<Boolean>
) {
    if (isEInk) {
        animStreakFraction.snapTo(progressFraction)
        // The flag is set even on e-ink, so a later switch to animated mode eases over 300 ms
        // instead of restarting from zero.
        hasAnimatedStreakProgress.value = true
    } else if (hasAnimatedStreakProgress.value) {
        animStreakFraction.animateTo(progressFraction, animationSpec = tween(300, easing = FastOutSlowInEasing))
    } else {
        // Resetting to 0 first means the opening animation always grows from empty, for example 0
        // to 0.8 over 700 ms.
        animStreakFraction.snapTo(0f)
        animStreakFraction.animateTo(progressFraction, animationSpec = tween(700, easing = FastOutSlowInEasing))
        // The flag is set only after the animation finishes, so a cancelled first run repeats the
        // full reveal next time.
        hasAnimatedStreakProgress.value = true
    }
}
