package com.example.ui.dialogs

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SweepGradientShader
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import com.example.ui.theme.LocalEInkMode

/**
 * Rounded border of width [edgeLength] in [accentColor], with a [glowColor] highlight that runs
 * around it once every 4 s. In e-ink mode the border stays still and plain.
 */
fun Modifier.animatedGlowingBorder(
    accentColor: Color,
    cornerRadius: Dp,
    edgeLength: Dp,
    glowColor: Color,
): Modifier = composed {
    val isEInk = LocalEInkMode.current
    val angle = if (isEInk) 0f else rememberInfiniteTransition(label = "glow_border").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(4000, easing = LinearEasing), RepeatMode.Restart),
        label = "glow_border_angle"
    ).value
    drawWithContent {
        drawContent()
        val stroke = edgeLength.toPx()
        val inset = stroke / 2f
        val topLeft = Offset(inset, inset)
        val rectSize = Size(size.width - stroke, size.height - stroke)
        val radius = CornerRadius(cornerRadius.toPx() - inset)
        drawRoundRect(
            color = if (isEInk) accentColor else accentColor.copy(alpha = 0.35f),
            topLeft = topLeft, size = rectSize, cornerRadius = radius, style = Stroke(stroke)
        )
        if (!isEInk) {
            val shader = SweepGradientShader(
                center, listOf(Color.Transparent, glowColor, Color.Transparent), listOf(0f, 0.12f, 0.25f)
            )
            shader.setLocalMatrix(android.graphics.Matrix().apply { setRotate(angle, center.x, center.y) })
            drawRoundRect(
                brush = ShaderBrush(shader),
                topLeft = topLeft, size = rectSize, cornerRadius = radius, style = Stroke(stroke)
            )
        }
    }
}
