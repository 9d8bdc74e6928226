/*
 * Replays a 0-to-1 animation on the given Animatable over 650 ms, suspending until it ends or is
 * cancelled.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun triggerUserFeedbackAnimation(
    completionAnim: Animatable<Float, AnimationVector1D>
) {

    // Resetting to 0 first restarts it even if a prior run left it at 1.
    completionAnim.snapTo(0f)

    completionAnim.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 650,
            easing = FastOutSlowInEasing,
        ),
    )

}
