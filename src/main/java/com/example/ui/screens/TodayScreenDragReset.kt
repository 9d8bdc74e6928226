package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Snaps the drag translation back to zero without animating.
 */
internal suspend fun resetDragTranslation(
    dragTranslationAnim: Animatable<Float, AnimationVector1D>
) {
    // snapTo stops any running animation on this Animatable and jumps at once, so no motion plays.
    dragTranslationAnim.snapTo(0f)
}
