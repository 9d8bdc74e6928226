/*
 * Returns the captured fraction value unchanged on every invocation.
 */
package com.example.ui.screens.profile

private class AchieveFractionLambda(private val animatedAchieveFraction: Float) : () -> Float {
    override fun invoke(): Float = animatedAchieveFraction
}
