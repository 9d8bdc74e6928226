package com.example.ui.screens.profile

/**
 * Same flow as the achievement bar: 700 ms growth from zero once, then 300 ms eases between
 * values.
 */
private suspend fun animateStreakProgress(
    animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    progressFraction: Float,
    hasAnimated: androidx.compose.runtime.MutableState<Boolean>
) {
    if (hasAnimated.value) {
        // Animate smoothly between old and new value
        animatable.animateTo(progressFraction, androidx.compose.animation.core.tween(300, easing = androidx.compose.animation.core.FastOutSlowInEasing))
    } else {
        // Initial bar growth from 0 to the target progress
        animatable.snapTo(0f)
        // The flag is written only after this returns, so a cancelled first growth replays on the
        // next run.
        animatable.animateTo(progressFraction, androidx.compose.animation.core.tween(700, easing = androidx.compose.animation.core.FastOutSlowInEasing))
        hasAnimated.value = true
    }
}
