package com.example.ui.screens.profile

private suspend fun animateAchieveProgress(
    animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    progressFraction: Float,
    hasAnimated: androidx.compose.runtime.MutableState<Boolean>
) {
    // Only the first run grows the bar from zero; later progress changes ease from the current
    // value in 300 ms.
    if (hasAnimated.value) {
        // Animate smoothly between old and new value
        animatable.animateTo(progressFraction, androidx.compose.animation.core.tween(300, easing = androidx.compose.animation.core.FastOutSlowInEasing))
    } else {
        // Initial bar growth from 0 to the target progress
        animatable.snapTo(0f)
        // The snap to 0 comes first so the 700 ms growth always starts empty, even if the
        // animatable held an older value.
        animatable.animateTo(progressFraction, androidx.compose.animation.core.tween(700, easing = androidx.compose.animation.core.FastOutSlowInEasing))
        // Set only after the full growth finishes; if the coroutine is cancelled mid-animation,
        // the next run replays the growth from zero.
        hasAnimated.value = true
    }
}
