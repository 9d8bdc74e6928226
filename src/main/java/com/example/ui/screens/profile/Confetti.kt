/*
 * Draws two kinds of confetti on a Canvas, both using the same palette and the same strip-or-dot
 * drawing helper. ConfettiCanvas loops forever: an infinite 6-second transition moves 70 pieces,
 * and their positions wrap with a modulo so each cycle joins the next.
 * FullScreensCelebrationConfetti plays once: a single 3.5-second Animatable moves 120 pieces down
 * from above the screen, fades them out, and then calls onFinish. The particles are random but
 * created once under remember, so they stay fixed while the animation redraws.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

/**
 * The palette is shared by both effects; CONFETTI_COLORS.random() picks one colour per piece.
 */
private val CONFETTI_COLORS = listOf(
    Color(0xFFF5C518), Color(0xFFEF4444), Color(0xFF22C55E), Color(0xFF06B6D4), Color(0xFF8B5CF6), Color(0xFFFF7A1A)
)

/**
 * Confetti falling without end behind the unlocked-achievement card. Per 6 s cycle each piece
 * falls vy whole heights, sways vx widths and turns rotationSpeed whole turns, so the loop is
 * seamless.
 */
@Composable
fun ConfettiCanvas(modifier: Modifier = Modifier) {
    // Created once when the canvas enters composition; later recompositions keep the same pieces.
    val particles = remember {
        List(70) {
            AchievementConfettiParticle(
                startXRatio = Random.nextFloat(),
                startYRatio = Random.nextFloat(),
                vx = Random.nextFloat() * 0.04f,
                vy = (1 + Random.nextInt(2)).toFloat(),
                pSize = 5f + Random.nextFloat() * 6f,
                color = CONFETTI_COLORS.random(),
                rotation = Random.nextFloat() * 360f,
                rotationSpeed = (Random.nextInt(5) - 2).toFloat(),
                shapeType = Random.nextInt(2)
            )
        }
    }
    val progress by rememberInfiniteTransition(label = "confetti").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(6000, easing = LinearEasing)),
        label = "confetti_progress"
    )
    Canvas(modifier) {
        particles.forEach { p ->
            val x = (p.startXRatio + p.vx * sin(2 * PI * progress + p.rotation).toFloat()) * size.width
            // Example: a start of 0.7 with vy 2 at progress 0.25 gives 0.7 + 0.5 = 1.2, which
            // wraps to 0.2 of the height.
            val y = (p.startYRatio + p.vy * progress) % 1f * size.height
            // pSize is treated as dp and converted with the canvas density, so pieces keep their
            // size across screens.
            drawConfettiPiece(Offset(x, y), p.pSize.dp.toPx(), p.color, p.rotation + p.rotationSpeed * 360f * progress, p.shapeType)
        }
    }
}

/** One burst of confetti over the whole screen, falling from the top; onFinish when it is over. */
@Composable
fun FullScreensCelebrationConfetti(onFinish: () -> Unit) {
    val particles = remember {
        // startYRatio lies between −0.3 and 0, so every piece begins at or above the top edge.
        List(120) {
            ScreenConfettiParticle(
                startXRatio = Random.nextFloat(),
                startYRatio = -Random.nextFloat() * 0.3f,
                vx = (Random.nextFloat() - 0.5f) * 0.4f,
                vy = 0.9f + Random.nextFloat() * 0.6f,
                pSize = 6f + Random.nextFloat() * 8f,
                color = CONFETTI_COLORS.random(),
                rotation = Random.nextFloat() * 360f,
                rotationSpeed = (Random.nextFloat() - 0.5f) * 1440f,
                shapeType = Random.nextInt(2)
            )
        }
    }
    val progress = remember { Animatable(0f) }
    // Runs once. onFinish is called only after animateTo completes. If the composable leaves
    // before then, the coroutine is cancelled and onFinish is not called.
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(3500, easing = LinearEasing))
        onFinish()
    }
    Canvas(Modifier.fillMaxSize()) {
        val t = progress.value
        // Pieces fade out over the last fifth.
        val alpha = ((1f - t) * 5f).coerceAtMost(1f)
        particles.forEach { p ->
            val center = Offset((p.startXRatio + p.vx * t) * size.width, (p.startYRatio + p.vy * t) * size.height)
            drawConfettiPiece(center, p.pSize.dp.toPx(), p.color.copy(alpha = alpha), p.rotation + p.rotationSpeed * t, p.shapeType)
        }
    }
}

// Shape 0 is a strip, any other a dot.
private fun DrawScope.drawConfettiPiece(center: Offset, pSize: Float, color: Color, rotation: Float, shapeType: Int) {
    rotate(rotation, center) {
        // A strip is pSize wide and pSize/2 tall, centred on the point. A dot has radius pSize/3.
        // Both turn about their centre.
        if (shapeType == 0) drawRect(color, Offset(center.x - pSize / 2f, center.y - pSize / 4f), Size(pSize, pSize / 2f))
        else drawCircle(color, pSize / 3f, center)
    }
}
