/*
 * Clamps a progress fraction into 0 to 1, so 1.3 yields 1.
 */
package com.example.ui.components

import kotlin.ranges.coerceIn

private class FolderGroupProgressClamp(private val progressPercent: Float) : () -> Float {
    override fun invoke(): Float = progressPercent.coerceIn(0f, 1f)
}
