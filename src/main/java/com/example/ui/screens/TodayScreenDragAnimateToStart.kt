package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Animates the drag translation back to zero with the default spec. */
internal suspend fun animateDragTranslationToStart(
    dragTranslationAnim: Animatable<Float, AnimationVector1D>
) {
    // Suspends until the value reaches zero or another animation on this Animatable cancels it.
    dragTranslationAnim.animateTo(targetValue = 0f)
}
