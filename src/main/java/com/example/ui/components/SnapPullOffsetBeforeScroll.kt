/*
 * Sets the pull offset to the new value at once with no animation, halting any animation currently
 * running on it.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun snapPullOffsetBeforeScroll(
    pullOffset: Animatable<Float, AnimationVector1D>,
    newOffset: Float,
) {
    pullOffset.snapTo(newOffset)
}
