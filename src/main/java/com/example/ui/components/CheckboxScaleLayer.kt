/*
 * Graphics-layer block that scales content equally on both axes, reading the float State's current
 * value each time the block runs.
 */
package com.example.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class CheckboxScaleLayer(private val checkboxScale: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.scaleX = checkboxScale.value
        graphicsLayerScope.scaleY = checkboxScale.value
    }
}
