/*
 * Jumps the pull offset straight to the target with no animation, stopping any animation already
 * running on it.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun snapPullOffsetAfterScroll(
    pullOffset: Animatable<Float, AnimationVector1D>,
    target: Float,
) {
    pullOffset.snapTo(target)
}
