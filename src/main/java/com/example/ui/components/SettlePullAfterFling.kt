/*
 * After a pull-to-refresh fling, holds the indicator for 1.2 seconds, animates the offset back to
 * zero over 280 ms, and only then clears the manual refresh, offline and pulling flags.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun settlePullAfterFling(
    pullOffset: Animatable<Float, AnimationVector1D>,
    isManualRefreshActive: MutableState<Boolean>,
    isManualOffline: MutableState<Boolean>,
    isUserPulling: MutableState<Boolean>,
) {
    // Hold the pulled state briefly before settling
    delay(1200)

    // Settle back to top
    pullOffset.animateTo(
        0f,
        animationSpec = tween(280, easing = FastOutSlowInEasing),
    )

    // If the coroutine is cancelled during the delay or animation, these resets are skipped.
    isManualRefreshActive.value = false
    isManualOffline.value = false
    isUserPulling.value = false
}
