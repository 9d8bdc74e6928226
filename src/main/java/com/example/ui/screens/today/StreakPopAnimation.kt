/*
 * After a 350 ms pause, shows the current streak and marks it as animated, then plays a scale pop.
 * The pop is a loose spring up to 1.22, then a stiff, critically damped spring back to 1.
 */
package com.example.ui.screens.today

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

import com.example.data.PerfectDaysStats

import kotlinx.coroutines.delay

internal suspend fun StreakPopAnimation(
    perfectDaysStats: PerfectDaysStats,
    streakScale: Animatable<Float, AnimationVector1D>,
    displayedStreak: MutableState<Int>,
    hasAnimatedStreak: MutableState<Boolean>,
) {
    delay(350)
    // The number changes just before the pop starts.
    displayedStreak.value = perfectDaysStats.currentStreak
    hasAnimatedStreak.value = true
    // Resets any leftover scale so the pop always starts from 1.
    streakScale.snapTo(1f)
    // Bouncy scale: slightly overshoot and spring back
    streakScale.animateTo(1.22f, spring(dampingRatio = 0.5f, stiffness = 200f))
    streakScale.animateTo(1f, spring(dampingRatio = 1f, stiffness = 1500f))
}
