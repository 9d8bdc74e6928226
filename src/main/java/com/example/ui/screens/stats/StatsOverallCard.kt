/*
 * Renders a clickable card that shows an overall strength score as a half-circle gauge, with the
 * number and a label beneath it. The score counts up from zero the first time and eases between
 * values after that. A saveable flag records that the intro has run. In e-ink mode the value jumps
 * straight to its target and the colours switch to a fixed dark tone. One interaction source
 * drives both the click ripple and the arrow's press animation, while the arc and the number read
 * the same animated value.
 */
package com.example.ui.screens.stats

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.components.getStrengthLabel
import com.example.ui.dialogs.animatedGlowingBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * strength is read as a percentage, so 100 fills the half circle; onOverallClick runs when any
 * part of the card is tapped.
 */
@Composable
fun StatsOverallCard(strength: Int, language: String, accentColor: Color = primaryViolet, onOverallClick: () -> Unit) {
    // Saved across recreation, so a restored screen skips the 750 ms intro and only eases to new
    // values.
    var hasAnimatedTodayStrength by rememberSaveable { mutableStateOf(false) }
    // If the flag is already restored as true, start at the current strength so the gauge does not
    // flash from zero; later strength changes reach the Animatable only through the effect below.
    val sAnim = remember { Animatable(if (hasAnimatedTodayStrength) strength.toFloat() else 0f) }
    val isEInk = localEInkMode.current
    
    // Keyed on strength and e-ink mode, so a new value or a mode switch cancels any running
    // animation and starts this block again.
    LaunchedEffect(strength, isEInk) {
        if (isEInk) {
            // Snapping skips intermediate frames. Setting the flag means that leaving e-ink mode
            // later only triggers the short 300 ms ease.
            sAnim.snapTo(strength.toFloat())
            hasAnimatedTodayStrength = true
        } else {
            if (hasAnimatedTodayStrength) {
                // Eases from wherever the value currently is, such as 40 to 55, without resetting
                // to zero.
                sAnim.animateTo(strength.toFloat(), tween(300, easing = FastOutSlowInEasing))
            } else {
                // Resets to zero so the first animation always counts up from an empty gauge.
                sAnim.snapTo(0f)
                sAnim.animateTo(
                    targetValue = strength.toFloat(),
                    animationSpec = tween(durationMillis = 750, easing = FastOutSlowInEasing)
                )
                // Set only after animateTo returns. If the effect is cancelled mid-intro, the next
                // run starts from zero again.
                hasAnimatedTodayStrength = true
            }
        }
    }
    val animStrength = sAnim.value
    // Based on the target rather than the animated value, so the colour is fixed during the sweep:
    // 34 is red, 35 to 69 is yellow, and 70 or more is green.
    val ringColor = remember(strength) { when { strength < 35 -> habitRed; strength < 70 -> habitYellow; else -> successGreen } }
    val strengthLabel = remember(strength, language) { getStrengthLabel(strength, language) }

    // This same source is passed to clickable below, so isPressed follows presses on the whole
    // card.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // While the card is pressed, the arrow slides 8 dp right and springs back with a bounce on
    // release.
    val arrowOffsetX by animateDpAsState(
        targetValue = if (isPressed) 8.dp else 0.dp,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "overall_arrow_offset"
    )
    val arrowScale by animateFloatAsState(
        targetValue = if (isPressed) 1.25f else 1.0f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "overall_arrow_scale"
    )

    // E-ink mode replaces the accent and the score colour with one near-black tone.
    val activeBorderColor = if (isEInk) Color(0xFF111115) else accentColor
    val activeRingColor = if (isEInk) Color(0xFF111115) else ringColor

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .animatedGlowingBorder(accentColor = activeBorderColor, cornerRadius = 22.dp, edgeLength = 2.dp, glowColor = activeBorderColor)
            .clickable(interactionSource = interactionSource, indication = ripple(), onClick = onOverallClick),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp)
        ) {
            // Section 1: Header (Icon + Title + Arrow)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .background(activeBorderColor.copy(alpha = if (isEInk) 0.12f else 0.18f), shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.TrendingUp,
                            contentDescription = "Strength",
                            modifier = androidx.compose.ui.Modifier.size(16.dp),
                            tint = activeBorderColor
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // tr picks one of these strings according to language.
                    Text(
                        text = tr(language, "GESAMT-STÄRKE", "საერთო სიძლიერე", "综合稳固度", "OVERALL STRENGTH", "FORCE GLOBALE"),
                        color = textSecondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                
                // The arrow takes the border colour only while the card is pressed.
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = "Details",
                    modifier = Modifier
                        .offset(x = arrowOffsetX)
                        .scale(arrowScale)
                        .size(24.dp),
                    tint = if (isPressed) activeBorderColor else textSecondary
                )
            }

            // Section 2: Gauge + Score + Label
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(top = 8.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Maps 0–100 onto 0–180 degrees; for example, 50 gives a 90° quarter arc.
                val sweepAngle = (animStrength / 100f) * 180f
                Canvas(modifier = Modifier.width(290.dp).height(150.dp)) {
                    val sw = 18.dp.toPx()
                    val arcStyle = Stroke(width = sw, cap = StrokeCap.Round)
                    // Insetting by half the stroke width keeps the thick stroke and its round caps
                    // inside the canvas.
                    val myOffset = Offset(sw / 2, sw / 2)
                    // The bounding box is twice the canvas height, so the circle's centre sits on
                    // the canvas bottom. At 290×150 dp with an 18 dp stroke, the box is 272×282
                    // and is centred at y = 9 + 141 = 150. Starting at 180° and sweeping clockwise
                    // traces only the upper half.
                    val arcSize = Size(size.width - sw, size.height * 2 - sw)
                    // Full grey track, drawn first so the coloured arc paints over it.
                    drawArc(
                        color = progressTrack,
                        startAngle = 180f,
                        sweepAngle = 180f,
                        useCenter = false,
                        topLeft = myOffset,
                        size = arcSize,
                        style = arcStyle
                    )
                    // Skips the coloured arc at zero sweep, as at the start of the intro, so no
                    // round-cap dot is drawn.
                    if (sweepAngle > 0) {
                        drawArc(
                            color = activeRingColor,
                            startAngle = 180f,
                            sweepAngle = sweepAngle,
                            useCenter = false,
                            topLeft = myOffset,
                            size = arcSize,
                            style = arcStyle
                        )
                    }
                }
                // Bottom padding lifts the number and label up into the hollow of the arc.
                Column(
                    modifier = Modifier.padding(bottom = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shows the animated value truncated to an integer, so the number counts up
                    // with the arc; 72.8 is shown as 72.
                    Text(
                        animStrength.toInt().toString(),
                        color = textPrimary,
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.displayLarge
                    )
                    // The label row and its spacer are left out when getStrengthLabel returns a
                    // blank string.
                    if (strengthLabel.isNotBlank()) {
                        Spacer(Modifier.height(2.dp))
                        Text(
                            strengthLabel,
                            color = activeRingColor,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}
