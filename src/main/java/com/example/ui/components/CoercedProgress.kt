/*
 * Supplies a progress fraction clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
 */
package com.example.ui.components

internal class CoercedProgress(private val progressPercent: Float) : () -> Float {
    override fun invoke(): Float = progressPercent.coerceIn(0f, 1f)
}
