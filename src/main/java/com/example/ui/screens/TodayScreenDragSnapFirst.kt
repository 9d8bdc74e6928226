package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState

/**
 * Snaps the drag translation to the current total drag delta.
 */
internal suspend fun snapDragTranslationFirst(
    dragTranslationAnim: Animatable<Float, AnimationVector1D>,
    totalDragDeltaY: MutableFloatState
) {
    // Reads the state's current value at call time, so later changes to the delta need another
    // call to be reflected.
    dragTranslationAnim.snapTo(totalDragDeltaY.floatValue)
}
