/*
 * Wraps a captured fraction in a zero-argument function that always returns it.
 */
package com.example.ui.screens.profile

private class HabitStreakFractionSupplier(private val animatedStreakFraction: Float) : () -> Float {
    override fun invoke(): Float = animatedStreakFraction
}
