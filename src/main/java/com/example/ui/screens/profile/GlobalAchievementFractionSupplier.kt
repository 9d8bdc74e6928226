/*
 * Wraps a captured fraction in a zero-argument function that always returns it.
 */
package com.example.ui.screens.profile

private class GlobalAchievementFractionSupplier(private val animatedAchieveFraction: Float) : () -> Float {
    override fun invoke(): Float = animatedAchieveFraction
}
