/*
 * Draws four vector icons with Compose canvas calls instead of image resources, each scaling every
 * coordinate from the size the caller's modifier gives it. The two achievement icons use
 * drawWithCache on a Spacer: geometry, strokes and paths are built in the cache block, which
 * reruns only when the size changes, and the onDrawBehind lambda just replays them. Repeated parts
 * (arrows, orbit rings) are drawn once in local coordinates and placed by rotating the canvas
 * around the icon's centre. The last two icons draw straight into a Canvas each frame and take
 * their colour from the caller, defaulting to TextPrimary.
 */
package com.example.ui.screens.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a target with up to six arrows stuck in it, one per unit of arrowCount. Each arrow is
 * built pointing right along the horizontal centre line and is then rotated about the centre by
 * its entry in the angle list.
 */
@Composable
fun TargetWithArrowsIcon(
    arrowCount: Int,
    modifier: Modifier = Modifier
) {
    // Fixed rotation in degrees for each arrow slot, used in order, so showing three arrows always
    // uses -45, 135 and 15.
    val totalArrows = remember {
        listOf(-45f, 135f, 15f, 75f, -105f, -165f)
    }
    
    Spacer(
        modifier = modifier.drawWithCache {
            val width = size.width
            val height = size.height
            val centerX = width / 2f
            val centerY = height / 2f
            // Outer target radius is 42% of the width, so the rings leave a small margin inside a
            // square icon; only the width is used, which keeps the target round if the box is not
            // square.
            val radius = width * 0.42f
            
            val targetColor = Color(0xFF673AB7)
            val ringColor = Color(0xFFE91E63)
            val bullseyeColor = Color(0xFFFFC107)
            val shaftColor = Color(0xFF8D6E63)
            val fletchingColor = Color(0xFFFF5252)
            val headColor = Color(0xFFB0BEC5)
            
            val outlineStroke = Stroke(width = 1.5.dp.toPx())
            val ringStroke = Stroke(width = 2.dp.toPx())

            // The shaft sits off-centre: with width 100 it runs from x = 50 - 39 = 11 to x = 50 +
            // 22.75 = 72.75, so the tip lands inside the target radius of 42 and the tail sticks
            // out past the rim.
            val shaftLength = width * 0.65f
            val shaftTailX = centerX - shaftLength * 0.6f
            val shaftHeadX = centerX + shaftLength * 0.35f
            
            val fletchingSize = width * 0.08f
            
            // Both fletching strokes start at the shaft tail and sweep backwards, one above and
            // one below the centre line, forming a V.
            val fletch1Start = Offset(shaftTailX, centerY)
            val fletch1End = Offset(shaftTailX - fletchingSize * 0.8f, centerY - fletchingSize * 0.5f)
            
            val fletch2Start = Offset(shaftTailX, centerY)
            val fletch2End = Offset(shaftTailX - fletchingSize * 0.8f, centerY + fletchingSize * 0.5f)
            
            // Arrowhead is a notched triangle: the tip at the shaft end, two back corners one
            // fletchingSize behind, and a notch at 70% of that depth so the head reads as barbed
            // rather than solid.
            val arrowheadPath = Path().apply {
                val tipX = shaftHeadX + 0f
                val tipSize = fletchingSize
                
                moveTo(tipX, centerY)
                lineTo(tipX - tipSize, centerY - tipSize * 0.5f)
                lineTo(tipX - tipSize * 0.7f, centerY)
                lineTo(tipX - tipSize, centerY + tipSize * 0.5f)
                close()
            }

            // Draw order matters: background fill, outline, ring and bullseye come first so every
            // arrow paints over the target.
            onDrawBehind {
                // Target Background
                drawCircle(
                    color = targetColor.copy(alpha = 0.15f),
                    radius = radius,
                    center = Offset(centerX, centerY)
                )
                drawCircle(
                    color = targetColor,
                    radius = radius,
                    center = Offset(centerX, centerY),
                    style = outlineStroke
                )

                // Rings
                drawCircle(
                    color = ringColor,
                    radius = radius * 0.7f,
                    center = Offset(centerX, centerY),
                    style = ringStroke
                )
                drawCircle(
                    color = bullseyeColor,
                    radius = radius * 0.3f,
                    center = Offset(centerX, centerY)
                )

                // Arrows
                val count = arrowCount.coerceIn(0, 6)
                // coerceIn keeps the index within the six listed angles; a negative count draws no
                // arrows and anything above six draws six.
                for (i in 0 until count) {
                    val rotation = totalArrows[i]
                    
                    // Rotating the canvas rather than the points lets the same cached offsets and
                    // arrowhead path serve every arrow.
                    withTransform({
                        rotate(degrees = rotation, pivot = Offset(centerX, centerY))
                    }) {
                        // Shaft
                        drawLine(
                            color = shaftColor,
                            start = Offset(shaftTailX, centerY),
                            end = Offset(shaftHeadX, centerY),
                            strokeWidth = 2.dp.toPx(),
                            cap = StrokeCap.Round
                        )
                        
                        // Head
                        drawPath(
                            path = arrowheadPath,
                            color = headColor
                        )

                        // Fletching
                        drawLine(
                            color = fletchingColor,
                            start = fletch1Start,
                            end = fletch1End,
                            strokeWidth = 1.5.dp.toPx(),
                            cap = StrokeCap.Round
                        )
                        drawLine(
                            color = fletchingColor,
                            start = fletch2Start,
                            end = fletch2End,
                            strokeWidth = 1.5.dp.toPx(),
                            cap = StrokeCap.Round
                        )
                    }
                }
            }
        }
    )
}

/**
 * Draws a calendar card surrounded by up to five coloured orbit rings, each with a dot, plus a 3
 * by 3 grid of day dots and a checkmark on the card.
 */
@Composable
fun CalendarWithRingsIcon(
    ringCount: Int,
    modifier: Modifier = Modifier
) {
    // One colour per ring slot; five entries match the cap of five applied to ringCount, so
    // indexing by ring position stays in range.
    val ringColors = remember {
        listOf(
            Color(0xFF4CAF50),
            Color(0xFFFFC107),
            Color(0xFF9C27B0),
            Color(0xFFFF9800),
            Color(0xFF00BCD4)
        )
    }
    
    Spacer(
        modifier = modifier.drawWithCache {
            val width = size.width
            val height = size.height
            val centerX = width / 2f
            val centerY = height / 2f
            
            val ringBaseRadius = width * 0.35f
            
            // Each ring is 4.5% of the width wider than the one before, and its dot starts at idx
            // * 72 degrees on that ring. The whole ring is then rotated by idx * 35 degrees, so
            // for idx 2 the radius is 0.44 * width and the dot ends up at 144 + 70 = 214 degrees.
            val ringsList = (0 until ringCount.coerceIn(0, 5)).map { idx ->
                val radius = ringBaseRadius + idx * (width * 0.045f)
                val stroke = Stroke(width = 1.2.dp.toPx(), cap = StrokeCap.Round)
                val angleRad = Math.toRadians((idx * 72f).toDouble())
                val dotX = centerX + radius * cos(angleRad).toFloat()
                val dotY = centerY + radius * sin(angleRad).toFloat()
                val dotCenter = Offset(dotX, dotY)
                RingOrbitData(radius, stroke, dotCenter, idx * 35f)
            }
            
            val calWidth = width * 0.44f
            val calHeight = height * 0.48f
            // The card is centred but nudged down by 2% of the height, leaving room above it for
            // the binding rings.
            val calTopLeft = Offset(centerX - calWidth / 2f, centerY - calHeight / 2f + height * 0.02f)
            val calRoundRect = CornerRadius(6.dp.toPx(), 6.dp.toPx())
            val calCardSize = Size(calWidth, calHeight)
            
            val calHeaderHeight = calHeight * 0.32f
            val calHeaderSize = Size(calWidth, calHeaderHeight)
            
            // The header is a rounded rect, so its lower corners would also be rounded; this plain
            // rect covers the header's bottom half to square them off.
            val headerRectHeight = calHeaderHeight * 0.5f
            val headerRectSize = Size(calWidth, headerRectHeight)
            val headerRectOffset = Offset(calTopLeft.x, calTopLeft.y + headerRectHeight)
            
            val ringerWidth = calWidth * 0.12f
            val ringHeight = calHeight * 0.22f
            val ringSize = Size(ringerWidth, ringHeight)
            val ringRoundRect = CornerRadius(ringerWidth / 2f, ringerWidth / 2f)
            
            // Binding rings start 35% of their own height above the card's top edge, so they stick
            // out over it; they sit at 22% and 66% across the card.
            val ring1Offset = Offset(calTopLeft.x + calWidth * 0.22f, calTopLeft.y - ringHeight * 0.35f)
            val ring2Offset = Offset(calTopLeft.x + calWidth * 0.66f, calTopLeft.y - ringHeight * 0.35f)
            
            val grid = mutableListOf<Offset>()
            val startGridX = calTopLeft.x + calWidth * 0.25f
            val endGridX = calTopLeft.x + calWidth * 0.75f
            val startGridY = calTopLeft.y + calHeaderHeight + calHeight * 0.18f
            val endGridY = calTopLeft.y + calHeight * 0.82f
            
            // Builds nine points row by row: three rows from just below the header to 82% of the
            // card height, each with three columns from 25% to 75% of the card width.
            for (y in listOf(startGridY, (startGridY + endGridY) / 2f, endGridY)) {
                for (x in listOf(startGridX, (startGridX + endGridX) / 2f, endGridX)) {
                    grid.add(Offset(x, y))
                }
            }
            
            val gridDotRadius = 1.6.dp.toPx()
            val gridColor = Color(0xFF94A3B8)
            
            val checkStroke = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
            val checkColor = Color(0xFF4CAF50)
            // Checkmark is an open two-segment polyline: down-right to the low corner, then a
            // longer stroke up-right; it is stroked, never filled, and its round joins smooth the
            // corner.
            val checkPath = Path().apply {
                val checkArm = calWidth * 0.22f
                val startX = centerX - checkArm * 0.8f
                val startY = centerY + calHeight * 0.12f
                moveTo(startX, startY)
                lineTo(centerX - checkArm * 0.2f, startY + checkArm * 0.6f)
                lineTo(centerX + checkArm * 0.9f, startY - checkArm * 0.6f)
            }

            // Rings are drawn before the card so the card paints over them wherever they cross;
            // the checkmark is drawn last so it sits on top of the grid dots.
            onDrawBehind {
                // Draw each ring
                ringsList.forEachIndexed { idx, ring ->
                    withTransform({
                        // The ring outline is a circle around the pivot and is unchanged by the
                        // rotation; only the dot moves, which spreads the dots apart.
                        rotate(degrees = ring.rotationAngle, pivot = Offset(centerX, centerY))
                    }) {
                        // Ring outline
                        drawCircle(
                            color = ringColors[idx],
                            radius = ring.radius,
                            center = Offset(centerX, centerY),
                            style = ring.stroke
                        )
                        // Ring Dot
                        drawCircle(
                            color = ringColors[idx],
                            radius = 3.dp.toPx(),
                            center = ring.dotCenter
                        )
                    }
                }

                // Calendar background
                drawRoundRect(
                    color = AppCard,
                    topLeft = calTopLeft,
                    size = calCardSize,
                    cornerRadius = calRoundRect
                )
                
                // Calendar Header
                drawRoundRect(
                    color = Color(0xFFE91E63),
                    topLeft = calTopLeft,
                    size = calHeaderSize,
                    cornerRadius = calRoundRect
                )
                drawRect(
                    color = Color(0xFFE91E63),
                    topLeft = headerRectOffset,
                    size = headerRectSize
                )
                
                // Binding Rings
                drawRoundRect(
                    color = Color(0xFFB0BEC5),
                    topLeft = ring1Offset,
                    size = ringSize,
                    cornerRadius = ringRoundRect
                )
                drawRoundRect(
                    color = Color(0xFFB0BEC5),
                    topLeft = ring2Offset,
                    size = ringSize,
                    cornerRadius = ringRoundRect
                )
                
                // Grid Dots
                grid.forEach { pt ->
                    drawCircle(
                        color = gridColor,
                        radius = gridDotRadius,
                        center = pt
                    )
                }
                
                // Checkmark
                drawPath(
                    path = checkPath,
                    color = checkColor,
                    style = checkStroke
                )
            }
        }
    )
}

/**
 * Draws a rounded-rectangle outline with two horizontal lines inside it, the second shorter, all
 * in one caller-supplied colour.
 */
@Composable
fun ZettelMitStiftIcon(modifier: Modifier = Modifier, color: Color = TextPrimary) {
    androidx.compose.foundation.Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // Stroke width is 13% of the width, so the lines thicken in proportion as the icon grows.
        val stroke = w * 0.13f
        val left = w * 0.12f
        val top = h * 0.1f
        val rectW = w * 0.76f
        val rectH = h * 0.8f
        drawRoundRect(color, topLeft = androidx.compose.ui.geometry.Offset(left, top), size = androidx.compose.ui.geometry.Size(rectW, rectH), cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.18f), style = androidx.compose.ui.graphics.drawscope.Stroke(stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
        // Both lines start at 24% across the rectangle; the first ends at 76% and sits at 38% of
        // its height, and the second ends at 54% and sits at 64%.
        drawLine(color, start = androidx.compose.ui.geometry.Offset(left + rectW * 0.24f, top + rectH * 0.38f), end = androidx.compose.ui.geometry.Offset(left + rectW * 0.76f, top + rectH * 0.38f), strokeWidth = stroke, cap = StrokeCap.Round)
        drawLine(color, start = androidx.compose.ui.geometry.Offset(left + rectW * 0.24f, top + rectH * 0.64f), end = androidx.compose.ui.geometry.Offset(left + rectW * 0.54f, top + rectH * 0.64f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}

/**
 * Draws a plus sign from two round-capped lines crossing at the centre of the box.
 */
@Composable
fun BoldPlusIcon(modifier: Modifier = Modifier, color: Color = TextPrimary) {
    androidx.compose.foundation.Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val stroke = w * 0.16f
        val half = w / 2f
        val cy = h / 2f
        // Both arms use the width, so they stay equal in length even in a non-square box. With
        // width 24 the stroke is 3.84 and each line spans 7.68 either side of the centre, from
        // 4.32 to 19.68.
        val arm = w * 0.32f
        drawLine(color, start = androidx.compose.ui.geometry.Offset(half - arm, cy), end = androidx.compose.ui.geometry.Offset(half + arm, cy), strokeWidth = stroke, cap = StrokeCap.Round)
        drawLine(color, start = androidx.compose.ui.geometry.Offset(half, cy - arm), end = androidx.compose.ui.geometry.Offset(half, cy + arm), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}
