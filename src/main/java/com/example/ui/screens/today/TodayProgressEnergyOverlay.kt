package com.example.ui.screens.today

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.ui.theme.SuccessGreen
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Composable
fun TodayProgressEnergyOverlay(
    energyVal: Float,
    progressBarPos: Pair<Offset, Size>?,
    streakChipPos: Pair<Offset, Size>?,
    modifier: Modifier = Modifier
) {
    // Only energy strictly between 0 and 1 draws anything. At exactly 0 or 1 the overlay is
    // removed entirely rather than drawn at zero strength.
    if (energyVal <= 0f || energyVal >= 1f) return

    Canvas(modifier = modifier) {
        // Until both anchors have been measured, the canvas stays empty. Nothing is drawn from a
        // guessed position.
        val pulsePos = progressBarPos ?: return@Canvas
        val target = streakChipPos ?: return@Canvas
        
        // Anchors inset by 1dp at top and bottom
        val startX = pulsePos.first.x + pulsePos.second.width
        val startY = pulsePos.first.y + 1.dp.toPx()
        // Strands are spread over the anchor height minus the 1dp insets at top and bottom.
        val startHeight = pulsePos.second.height - 2.dp.toPx()
        
        val endX = target.first.x
        val endY = target.first.y + 1.dp.toPx()
        val endWidth = target.second.width
        val endHeight = target.second.height - 2.dp.toPx()

        val gapWidth = endX - startX
        // The chip must lie to the right of the bar. If it overlaps or sits to the left, nothing
        // is drawn, not even the border trace.
        if (gapWidth <= 0f) return@Canvas

        val energyCyan = Color(0xFF00E5FF) // Crisp electric sapphire cyan

        // Everything fades out over the last 15% of energy (0.85 to 1.0).
        val alpha = if (energyVal <= 0.85f) {
            1.0f
        } else {
            // Example: energy 0.925 gives fade 0.5, so everything is drawn at half alpha. At 0.85
            // and below, alpha stays at 1.
            val fade = (energyVal - 0.85f) / 0.15f
            (1.0f - fade).coerceIn(0f, 1f)
        }

        // BEAM COVERS THE GAP UP UNTIL THE EDGE OF THE RECTANGLE (from 0.0 to 0.45 energy)
        val beamRampFraction = (energyVal / 0.45f).coerceIn(0f, 1f)
        // The beam tip moves linearly across the gap and reaches the chip at 0.45. Example: energy
        // 0.225 puts the tip halfway across the gap.
        val beamEndX = startX + beamRampFraction * gapWidth

        if (beamRampFraction > 0f) {
            // The beam phase (up to 0.65) overlaps the tracer phase (from 0.35). Between 0.35 and
            // 0.65 both are drawn at once, so the border starts tracing while the beam is still
            // attached.
            if (energyVal <= 0.65f) {
                // Beam thread flies from source to beamEndX (the attachment point at the rectangle border!)
                // Beam fades out after reaching the rectangle, between 0.45 and 0.65 energy.
                val beamAlpha = if (energyVal <= 0.45f) {
                    1.0f
                } else {
                    // Example: energy 0.55 gives fade 0.5, so the beam is at half strength. By
                    // 0.65 the beam alpha reaches 0.
                    val fade = (energyVal - 0.45f) / 0.2f
                    (1.0f - fade).coerceIn(0f, 1f)
                }

                // Curved strands alternating above and below the straight line
                val ligatureCount = 4 
                for (i in 0 until ligatureCount) {
                    // With 4 strands, the fractions are 0.125, 0.375, 0.625 and 0.875. Each strand
                    // sits in the centre of its quarter of the anchor height.
                    val fraction = (i + 0.5f) / ligatureCount
                    
                    val startLineY = startY + fraction * startHeight
                    val endLineY = endY + fraction * endHeight
                    
                    val midLineY = (startLineY + endLineY) / 2f
                    // The bend direction alternates per strand. The bend scales with the beam's
                    // progress, so strands start nearly straight and curve fully (±2.5dp) once the
                    // beam reaches the chip.
                    val waveAmp = (if (i % 2 == 0) 2.5.dp.toPx() else -2.5.dp.toPx()) * beamRampFraction
                    
                    // Ligature traces from source to beamEndX at the attachment node on the rectangle's left boundary
                    val ligaturePath = Path().apply {
                        moveTo(startX, startLineY)
                        // The control point sits halfway to the moving tip, not halfway across the
                        // full gap. This keeps the curve shape proportional while the beam grows.
                        quadraticTo(
                            (startX + beamEndX) / 2f, // control point mid-gap
                            midLineY + waveAmp,
                            beamEndX,
                            endLineY
                        )
                    }
                    
                    // Ligature gradient: green -> cyan -> white attachment
                    val ligatureBrush = Brush.horizontalGradient(
                        colors = listOf(
                            SuccessGreen.copy(alpha = 0.8f * beamAlpha * alpha), // source green
                            energyCyan.copy(alpha = 0.95f * beamAlpha * alpha), // medium cyan
                            Color.White.copy(alpha = 0.9f * beamAlpha * alpha)  // glowing white node
                        ),
                        startX = startX,
                        endX = beamEndX.coerceAtLeast(startX + 1f)
                    )
                    
                    // The gradient end is kept at least 1px past startX, so the gradient never has
                    // zero width while the tip is still at the source.
                    drawPath(
                        path = ligaturePath,
                        brush = ligatureBrush,
                        style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
                    )

                    // Spark at the attachment node
                    drawCircle(
                        color = Color.White.copy(alpha = 0.9f * beamAlpha * alpha),
                        radius = 3.dp.toPx(),
                        center = androidx.compose.ui.geometry.Offset(beamEndX, endLineY)
                    )
                }
            }

            // ================= RECTANGLE BORDER TRACER =================
            // From energyVal 0.35 on, trace the border of the rectangle.
            // Trace completes both upper and lower halves by 0.85 energy.
            if (energyVal >= 0.35f) {
                // The tracer runs from energy 0.35 to 0.85. Example: energy 0.6 gives phase 0.5,
                // so half of each border half is drawn.
                val tracerPhase = ((energyVal - 0.35f) / 0.5f).coerceIn(0f, 1f)
                
                // Draw trace paths along upper and lower rectangular perimeters
                val radius = 14.dp.toPx() // Rounded corner radius
                val rectTop = endY
                val rectBottom = endY + endHeight
                val rectLeft = endX
                val rectRight = endX + endWidth
                // Both halves start at the left-middle of the chip and end at the right-middle.
                // Drawn with the same phase, they close symmetrically and meet on the right side.
                val centerYTrace = endY + endHeight / 2f

                // Path 1: Upper Half-Rectangle (Center-left to top-left to top-right to center-right)
                val upperPath = Path().apply {
                    moveTo(rectLeft, centerYTrace)
                    lineTo(rectLeft, rectTop + radius)
                    // Each rounded corner is a quadratic curve that uses the sharp corner as its
                    // control point.
                    quadraticTo(rectLeft, rectTop, rectLeft + radius, rectTop)
                    lineTo(rectRight - radius, rectTop)
                    quadraticTo(rectRight, rectTop, rectRight, rectTop + radius)
                    lineTo(rectRight, centerYTrace)
                }
                
                // Path 2: Lower Half-Rectangle (Center-left to bottom-left to bottom-right to center-right)
                val lowerPath = Path().apply {
                    moveTo(rectLeft, centerYTrace)
                    lineTo(rectLeft, rectBottom - radius)
                    quadraticTo(rectLeft, rectBottom, rectLeft + radius, rectBottom)
                    lineTo(rectRight - radius, rectBottom)
                    quadraticTo(rectRight, rectBottom, rectRight, rectBottom - radius)
                    lineTo(rectRight, centerYTrace)
                }

                // Compute lengths for dynamic trim segments
                val measureUpper = PathMeasure().apply { setPath(upperPath, false) }
                val measureLower = PathMeasure().apply { setPath(lowerPath, false) }
                
                val subUpper = Path()
                // Both halves are trimmed by the same fraction of their own length, so their
                // leading ends stay level as they advance.
                measureUpper.getSegment(0f, tracerPhase * measureUpper.length, subUpper, true)
                
                val subLower = Path()
                measureLower.getSegment(0f, tracerPhase * measureLower.length, subLower, true)

                // Draw both border traces
                drawPath(
                    path = subUpper,
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            energyCyan.copy(alpha = 0.9f * alpha),
                            Color.White.copy(alpha = 1.0f * alpha)
                        ),
                        startX = rectLeft,
                        endX = rectRight
                    ),
                    style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
                )
                drawPath(
                    path = subLower,
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            energyCyan.copy(alpha = 0.9f * alpha),
                            Color.White.copy(alpha = 1.0f * alpha)
                        ),
                        startX = rectLeft,
                        endX = rectRight
                    ),
                    style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
                )

                // Spark dots at the leading edge of each trace while it is still in progress
                if (tracerPhase > 0f && tracerPhase < 1f) {
                    // The spark positions use the same distances as the trimmed segments, so each
                    // dot sits on its trace's leading end. They are skipped at phase 0 and phase
                    // 1, where there is no moving edge.
                    val sparkUpper = measureUpper.getPosition(tracerPhase * measureUpper.length)
                    val sparkLower = measureLower.getPosition(tracerPhase * measureLower.length)
                    
                    drawCircle(
                        color = Color.White.copy(alpha = 0.95f * alpha),
                        radius = 4.dp.toPx(),
                        center = sparkUpper
                    )
                    drawCircle(
                        color = Color.White.copy(alpha = 0.95f * alpha),
                        radius = 4.dp.toPx(),
                        center = sparkLower
                    )
                }

                // ================= CONVERGENCE BURST =================
                // Over the last 15% of the trace, a burst grows where both traces meet on the right side.
                if (tracerPhase >= 0.85f) {
                    // Tracer phase 0.85 corresponds to energy 0.775. The burst is therefore full
                    // (intensity 1) at energy 0.85, exactly when the global fade begins.
                    val burstIntensity = ((tracerPhase - 0.85f) / 0.15f).coerceIn(0f, 1f)
                    val impactCenter = Offset(rectRight, centerYTrace)
                    
                    // Expanding ring with a growing dot inside
                    val ringRadius = 4.dp.toPx() + burstIntensity * 18.dp.toPx()
                    // The ring and dot fade as they grow, reaching alpha 0 at full intensity.
                    // Later energy values therefore show no burst.
                    val ringAlpha = (1.0f - burstIntensity) * alpha
                    
                    drawCircle(
                        color = energyCyan.copy(alpha = ringAlpha),
                        radius = ringRadius,
                        center = impactCenter,
                        style = Stroke(width = 2.5.dp.toPx())
                    )
                    
                    // The inner dot grows from 3dp to 11dp radius and shares the ring's fading
                    // alpha.
                    drawCircle(
                        color = Color.White.copy(alpha = ringAlpha),
                        radius = 3.dp.toPx() + burstIntensity * 8.dp.toPx(),
                        center = impactCenter
                    )
                }
            }
        }
    }
}
