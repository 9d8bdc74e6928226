/*
 * Draws legend cards that explain each habit status symbol, and draws the symbols themselves.
 * LegendSwipeCard stacks an optional badge pill, a large glyph, a title and a description. Below
 * them it shows either a row of tap steps joined by arrows or a single hint line.
 * LegendSymbolGlyph serves both the 52dp card glyph and the 18dp step glyphs. It picks a drawing
 * from the LegendSymbolType and scales stroke and dash widths from the requested size. When isEInk
 * is true, most fills, borders and tints switch to dark gray or white values in place of theme
 * accent colors.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.FailedRed
import com.example.ui.theme.HabitOrange
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.lanvavex.habits.R

/**
 * Stateless card for one LegendEntry. The caller's borderColor outlines both the card and the
 * badge pill, so the two always match.
 */
@Composable
fun LegendSwipeCard(
    entry: LegendEntry,
    isEInk: Boolean,
    borderColor: Color
) {
    val cardShape = RoundedCornerShape(20.dp)
    // heightIn(min = 212.dp) sets a shared minimum height for cards with short text. The test tag
    // comes from the enum name in lowercase, so COMPLETED_TODAY gives
    // "legend_card_completed_today". E-ink uses a 1.5dp outline instead of 1dp.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 212.dp)
            .testTag("legend_card_${entry.type.name.lowercase()}"),
        shape = cardShape,
        color = AppCard,
        border = BorderStroke(if (isEInk) 1.5.dp else 1.dp, borderColor)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // isNullOrBlank treats null, an empty string and whitespace alike, so an all-space
            // badge is not drawn as an empty pill.
            if (!entry.badge.isNullOrBlank()) {
                // A 999dp corner radius is larger than half of any pill height here, so both ends
                // come out fully round.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = if (isEInk) AppCard else ProgressTrack,
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    Text(
                        text = entry.badge,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = TextSecondary
                    )
                }
            } else {
                // Without a badge, a 4dp spacer keeps the glyph from sitting right under the top
                // padding. The column's 12dp spacing is still added after it.
                Spacer(modifier = Modifier.height(4.dp))
            }

            // At 52dp the glyph's scale is 52/36 ≈ 1.44, which gives a stroke of about 2.89dp.
            // That is well above the 1.3dp floor.
            LegendSymbolGlyph(type = entry.type, isEInk = isEInk, size = 52.dp)

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = entry.title,
                    modifier = Modifier,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = TextPrimary,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = entry.description,
                    style = MaterialTheme.typography.bodySmall,
                    lineHeight = 18.sp,
                    color = TextSecondary,
                    textAlign = TextAlign.Center
                )
            }

            // The divider appears only when something follows it. Its condition is the union of
            // the two branches below.
            if (entry.tapSteps.isNotEmpty() || !entry.hint.isNullOrBlank()) {
                HorizontalDivider(
                    color = if (isEInk) Color(0xFF111115).copy(alpha = 0.25f) else AppBorder.copy(alpha = 0.7f)
                )
            }

            // Tap steps take priority. If an entry has both steps and a hint, the hint is never
            // shown.
            if (entry.tapSteps.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    // The first step is bold in the primary text color and later steps are medium
                    // in the secondary color. Labels are limited to one line and ellipsized so the
                    // row stays a single line.
                    entry.tapSteps.forEachIndexed { index, step ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                        ) {
                            // At 18dp the scale is 0.5. The stroke is 2 × 0.5 = 1.0, which is
                            // raised to the 1.3dp floor. dashOn is 2.25dp and stays above its
                            // 2.2dp floor. dashOff is 1.75dp and is raised to 1.8dp.
                            LegendSymbolGlyph(type = step.symbol, isEInk = isEInk, size = 18.dp)
                            Text(
                                text = step.label,
                                style = MaterialTheme.typography.labelSmall,
                                fontSize = 11.sp,
                                fontWeight = if (index == 0) FontWeight.Bold else FontWeight.Medium,
                                color = if (index == 0) TextPrimary else TextSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // Arrows go only between steps. With three steps, lastIndex is 2, so
                        // arrows follow indices 0 and 1 only. The auto-mirrored icon flips in
                        // right-to-left layouts.
                        if (index < entry.tapSteps.lastIndex) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(horizontal = 6.dp)
                                    .size(12.dp),
                                tint = TextSecondary.copy(alpha = 0.6f)
                            )
                        }
                    }
                }
            } else if (!entry.hint.isNullOrBlank()) {
                // A hint is shown only when there are no tap steps. It is plain centered secondary
                // text.
                Text(
                    text = entry.hint,
                    style = MaterialTheme.typography.labelSmall,
                    fontSize = 11.sp,
                    color = TextSecondary,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Draws one status symbol inside a square Box of the given size. Every branch fills that square,
 * so callers control the footprint through size alone.
 */
@Composable
fun LegendSymbolGlyph(
    type: LegendSymbolType,
    isEInk: Boolean,
    size: Dp
) {
    // Stroke and dash metrics scale relative to a 36dp reference glyph
    val scale = size.value / 36f
    // The stroke is 2dp at the 36dp reference size and never thinner than 1.3dp, so small glyphs
    // keep a visible outline.
    val strokeW = (2f * scale).coerceAtLeast(1.3f).dp
    // Only the OPTIONAL_BUFFER dashed ring uses this muted color.
    val textMuted = if (isEInk) Color(0xFF111115).copy(alpha = 0.85f) else TextSecondary.copy(alpha = 0.78f)
    // Dash lengths scale like the stroke. The floors keep dashes and gaps from collapsing into a
    // solid line at small sizes.
    val dashOn = (4.5f * scale).coerceAtLeast(2.2f).dp
    val dashOff = (3.5f * scale).coerceAtLeast(1.8f).dp
    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        when (type) {
            // An open outline circle with no fill and no icon.
            LegendSymbolType.REQUIRED_OPEN -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            strokeW,
                            if (isEInk) Color(0xFF111115) else TextSecondary.copy(alpha = 0.6f),
                            CircleShape
                        )
                )
            }

            // A Canvas is used here because the dashed ring comes from a dashPathEffect on a drawn
            // arc. A stroke is centered on its path, so the oval is inset by half the stroke and
            // shrunk by the full stroke width to stay inside the bounds. At 52dp with a stroke of
            // about 2.89dp, the oval spans about 1.44dp to 50.56dp.
            LegendSymbolType.OPTIONAL_BUFFER -> {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val widthPx = strokeW.toPx()
                    val inset = widthPx / 2f
                    // A full 360° sweep traces the whole ring. Rounded caps soften the end of each
                    // dash, and the dash lengths are turned into pixels inside the DrawScope.
                    drawArc(
                        color = textMuted,
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(inset, inset),
                        size = Size(this.size.width - widthPx, this.size.height - widthPx),
                        style = Stroke(
                            width = widthPx,
                            cap = StrokeCap.Round,
                            pathEffect = PathEffect.dashPathEffect(
                                intervals = floatArrayOf(dashOn.toPx(), dashOff.toPx()),
                                phase = 0f
                            )
                        )
                    )
                }
            }

            // A tinted green disc with a green outline and a check icon at 52% of the glyph size.
            // In e-ink mode it shows a card-colored fill with dark ink.
            LegendSymbolType.PERIOD_TARGET_REACHED -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isEInk) AppCard else SuccessGreen.copy(alpha = 0.15f),
                            shape = CircleShape
                        )
                        .border(strokeW, if (isEInk) Color(0xFF111115) else SuccessGreen, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.52f),
                        tint = if (isEInk) Color(0xFF111115) else SuccessGreen
                    )
                }
            }

            // Uses the same frame as the target-reached glyph, but shows a moon drawable at 48% of
            // the glyph size instead of the check.
            LegendSymbolType.PERIOD_REST_DAY -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isEInk) AppCard else SuccessGreen.copy(alpha = 0.15f),
                            shape = CircleShape
                        )
                        .border(strokeW, if (isEInk) Color(0xFF111115) else SuccessGreen, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_moon),
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.48f),
                        tint = if (isEInk) Color(0xFF111115) else SuccessGreen
                    )
                }
            }

            // A solid disc with a white check. In e-ink mode the fill turns near-black, so the
            // white check stays in contrast.
            LegendSymbolType.COMPLETED_TODAY -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isEInk) Color(0xFF111115) else SuccessGreen,
                            shape = CircleShape
                        )
                        .border(strokeW, if (isEInk) Color(0xFF111115) else SuccessGreen, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.52f),
                        tint = Color.White
                    )
                }
            }

            // A solid red disc with a white cross. In e-ink mode the fill is dark gray with a
            // near-black outline.
            LegendSymbolType.FAILED_TODAY -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isEInk) Color(0xFF3F3F46) else FailedRed,
                            shape = CircleShape
                        )
                        .border(strokeW, if (isEInk) Color(0xFF111115) else FailedRed, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.48f),
                        tint = Color.White
                    )
                }
            }

            // In e-ink mode the fill is a light gray. For that reason the pause icon is tinted
            // dark there, while it stays white on orange otherwise.
            LegendSymbolType.PAUSED -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isEInk) Color(0xFFA1A1AA) else HabitOrange,
                            shape = CircleShape
                        )
                        .border(strokeW, if (isEInk) Color(0xFF111115) else HabitOrange, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_pause),
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.48f),
                        tint = if (isEInk) Color(0xFF111115) else Color.White
                    )
                }
            }

            // The ring stroke is 3dp at the reference size with a 1.8dp floor, so it comes to
            // about 4.33dp at 52dp. Layers are drawn in order: a faint tinted disc, a dashed full
            // track, a solid partial arc and a plus icon.
            LegendSymbolType.NUMERIC_RING -> {
                val ringColor = if (isEInk) Color(0xFF111115) else PrimaryViolet
                val ringStroke = (3f * scale).coerceAtLeast(1.8f).dp
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = ringColor.copy(alpha = if (isEInk) 0.08f else 0.12f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        val strokePx = ringStroke.toPx()
                        val inset = strokePx / 2f
                        // The dashed track reuses the glyph's dash lengths but uses the thicker
                        // ring stroke. It is drawn first, so the solid arc covers it where they
                        // overlap.
                        drawArc(
                            color = ringColor.copy(alpha = if (isEInk) 0.55f else 0.4f),
                            startAngle = 0f,
                            sweepAngle = 360f,
                            useCenter = false,
                            topLeft = Offset(inset, inset),
                            size = Size(this.size.width - strokePx, this.size.height - strokePx),
                            style = Stroke(
                                width = strokePx,
                                cap = StrokeCap.Round,
                                pathEffect = PathEffect.dashPathEffect(
                                    intervals = floatArrayOf(dashOn.toPx(), dashOff.toPx()),
                                    phase = 0f
                                )
                            )
                        )
                        // Compose measures angles clockwise from 3 o'clock, so a start of -90° is
                        // 12 o'clock. A 220° sweep ends at 130°, a little past 7 o'clock, and
                        // fills about 61% of the ring.
                        drawArc(
                            color = ringColor,
                            startAngle = -90f,
                            sweepAngle = 220f,
                            useCenter = false,
                            topLeft = Offset(inset, inset),
                            size = Size(this.size.width - strokePx, this.size.height - strokePx),
                            style = Stroke(
                                width = strokePx,
                                cap = StrokeCap.Round
                            )
                        )
                    }
                    // The icon is declared after the Canvas in the same Box, so it draws on top of
                    // both arcs. Its tint matches the ring color.
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = null,
                        modifier = Modifier.size(size * 0.5f),
                        tint = ringColor
                    )
                }
            }

        }
    }
}
