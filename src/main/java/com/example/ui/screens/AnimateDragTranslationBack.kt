package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Animates the dragged row's translation back to zero when a drag in TodayScreen ends. */
suspend fun animateDragTranslationBack(dragTranslationAnim: Animatable<Float, AnimationVector1D>) {
    // Suspends until the row settles at zero, so call it from a coroutine.
    dragTranslationAnim.animateTo(0f)
}
