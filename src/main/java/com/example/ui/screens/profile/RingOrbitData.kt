/*
 * Immutable bundle holding a ring's size, stroke style and orbiting dot placement for drawing
 * code.
 */
package com.example.ui.screens.profile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke

internal class RingOrbitData(
    val radius: Float,
    val stroke: Stroke,
    val dotCenter: Offset,
    val rotationAngle: Float
)
