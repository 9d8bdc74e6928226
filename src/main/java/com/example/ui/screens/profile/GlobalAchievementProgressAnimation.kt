/*
 * Moves a caller-held Animatable to a new progress fraction, choosing an instant snap, a slow
 * first reveal or a quick update based on a flag the caller owns and keeps across calls.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

// E-ink snaps straight to the value; otherwise the first run grows from zero and later changes ease over.
internal suspend fun animateGlobalAchievementProgress(
    isEInk: Boolean,
    animAchieveFraction: Animatable<Float, AnimationVector1D>,
    progressFraction: Float,
    hasAnimatedAchieveProgress: MutableState<Boolean>
) {
    if (isEInk) {
        animAchieveFraction.snapTo(progressFraction)
        // Setting the flag here means that, if e-ink is later turned off, changes use the 300 ms
        // ease instead of replaying the reveal from zero.
        hasAnimatedAchieveProgress.value = true
    } else if (hasAnimatedAchieveProgress.value) {
        animAchieveFraction.animateTo(progressFraction, animationSpec = tween(300, easing = FastOutSlowInEasing))
    } else {
        // Starting from 0 makes the first reveal grow from empty, for example 0 to 0.6 over 700
        // ms, whatever the Animatable held before.
        animAchieveFraction.snapTo(0f)
        animAchieveFraction.animateTo(progressFraction, animationSpec = tween(700, easing = FastOutSlowInEasing))
        // This runs only after animateTo returns, so a reveal cancelled midway leaves the flag
        // false and the next call starts from zero again.
        hasAnimatedAchieveProgress.value = true
    }
}
