/*
 * After a short pause, shows the current streak count and marks the streak as animated. It then
 * pops a scale animatable above 1 and settles it back to 1.
 */
package com.example.ui.screens.today

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

import com.example.data.PerfectDaysStats

import kotlinx.coroutines.delay

suspend fun animateStreakScale(
    perfectDaysStats: PerfectDaysStats,
    streakScale: Animatable<Float, AnimationVector1D>,
    displayedStreakState: MutableState<Int>,
    hasAnimatedStreakState: MutableState<Boolean>
) {
    // The 350 ms wait comes before both state writes. If the coroutine is cancelled during the
    // delay, neither state changes.
    delay(350)
    displayedStreakState.value = perfectDaysStats.currentStreak
    hasAnimatedStreakState.value = true
    // Pop the streak chip up, then let it settle back to its normal size
    streakScale.snapTo(1f)
    streakScale.animateTo(1.22f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow))
    streakScale.animateTo(1f, spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium))
}
