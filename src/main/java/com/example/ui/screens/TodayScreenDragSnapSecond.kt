package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

/** Snaps the drag translation to the current total drag delta. */
internal suspend fun snapDragTranslationSecond(
    dragTranslationAnim: Animatable<Float, AnimationVector1D>,
    totalDragDeltaY: MutableFloatState
) {
    // Same effect as snapDragTranslationFirst; any in-flight animation is cancelled and the value
    // jumps.
    dragTranslationAnim.snapTo(totalDragDeltaY.floatValue)
}
