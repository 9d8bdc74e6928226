/*
 * Function object yielding the Float it was built with on each call.
 */
package com.example.ui.screens.profile

private class StreakFractionLambda(private val animatedStreakFraction: Float) : () -> Float {
    override fun invoke(): Float = animatedStreakFraction
}
