/*
 * Draws the 36dp circular status button for one habit row and turns taps into the caller's click
 * callbacks. Background, border, drawn ring and icon are each picked from the state flags by
 * first-match order, with a separate palette when LocalEInkMode is true. Size and rotation come
 * from the caller's checkboxScale, extraPopScale and popRotation, multiplied by a local tap-bounce
 * animation, and popProgress drives a burst drawn behind the circle. For numerical habits a tap or
 * long press also shows a floating "+x" label, with text from formatStepDelta and rise and fade
 * driven by deltaAnim. The parent's onClick or onLongClick runs after this local feedback has been
 * started.
 */
package com.example.ui.components.habitrow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.ui.components.FeedbackHelper
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.failedRed
import com.example.ui.theme.habitOrange
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.launch

/**
 * The caller owns all animation inputs; only tapBounceAnim and deltaAnim live here. The state
 * flags can be true together, and each visual part resolves them by its own first-match order, so
 * for example paused wins over completed in the fill and the border.
 */
@Composable
fun HabitRowStatusCheckbox(
    habit: Habit,
    isNumerical: Boolean,
    isCompleted: Boolean,
    isFailed: Boolean,
    isPaused: Boolean,
    isWeeklyTargetReached: Boolean,
    habitColor: Color,
    checkboxScale: Float,
    extraPopScale: Float,
    popRotation: Float,
    popProgress: Float,
    animatedProgressRatio: Float,
    isPeriodicOptional: Boolean = false,
    isRest: Boolean = false,
    vibrationEnabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val isEInk = LocalEInkMode.current
    // The scope is tied to this composition, so the bounce and label coroutines are cancelled when
    // the row leaves the screen.
    val scope = rememberCoroutineScope()
    // Holds the floating label's text; null hides it, and the delta coroutine sets it back to null
    // when its animation finishes.
    var showPlusOneToast by remember { mutableStateOf<String?>(null) }
    // Runs from 0 to 1 for each increment; 0 is the label at rest at full opacity, and 1 is the
    // label 24dp higher and fully faded.
    val deltaAnim = remember { Animatable(0f) }
    // Multiplies the caller's scale and rests at 1f; taps snap it lower and let a spring bring it
    // back.
    val tapBounceAnim = remember { Animatable(1f) }
    // Periodic optional state
    val isOptionalState = isPeriodicOptional && !isCompleted && !isFailed && !isRest && !isWeeklyTargetReached && !isPaused
    // Frequency is compared as literal strings; any other value gives false, so
    // isWeeklyTargetReached alone never shows the target-reached look.
    val isTimesFrequency = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
    // Example: frequency "TIMES_MONTHLY" with isWeeklyTargetReached true gives the pale green fill
    // and the green check; a "DAILY" habit with the same flag gets neither.
    val isWeeklyTargetReachedComplete = isTimesFrequency && isWeeklyTargetReached

    Box(
        modifier = Modifier
            .size(36.dp)
            .testTag("habit_checkbox_${habit.id}")
            .semantics {
                // Outside the optional state no description is set on this node, and the icons
                // below carry their own.
                if (isOptionalState) {
                    contentDescription = "${habit.name}: optional"
                }
            }
            .graphicsLayer {
                // Example: checkboxScale 1, extraPopScale 0.2 and a bounce at 0.85 give (1 + 0.2)
                // * 0.85 = 1.02.
                val combinedScale = (checkboxScale + extraPopScale) * tapBounceAnim.value
                scaleX = combinedScale
                scaleY = combinedScale
                rotationZ = popRotation
            }
            .drawBehind {
                // Burst ring/particles
                if (popProgress > 0f && popProgress < 1f && !isEInk) {
                    val cx = size.width / 2f
                    val cy = size.height / 2f
                    val maxR = 36.dp.toPx()
                    // The ring starts at the box edge (radius cx) and grows outward by up to 36dp;
                    // at popProgress 0.5 on the 36dp box it has radius 18 + 18 = 36dp, alpha 0.375
                    // and a 1.25dp stroke.
                    val burstRadius = maxR * popProgress
                    drawCircle(
                        color = successGreen.copy(alpha = 0.75f * (1f - popProgress)),
                        radius = cx + burstRadius,
                        style = Stroke(width = 2.5f.dp.toPx() * (1f - popProgress))
                    )
                    
                    val particleCount = 6
                    for (i in 0 until particleCount) {
                        // Six dots sit 60° apart, starting at +x. Because screen y grows downward,
                        // rising angles go clockwise.
                        val angleDeg = i * (360f / particleCount)
                        val angleRad = angleDeg * PI / 180.0
                        // Example: i = 1 at popProgress 0.5 gives pr = 16dp, so the dot sits about
                        // 8dp right of and 13.9dp below the centre, with radius 1.5dp.
                        val pr = 32.dp.toPx() * popProgress
                        val px = cx + (pr * cos(angleRad)).toFloat()
                        val py = cy + (pr * sin(angleRad)).toFloat()
                        val dotSize = 3.dp.toPx() * (1f - popProgress)
                        // Even-indexed dots use the success green and odd ones the fixed colour,
                        // both fading as 0.9 * (1 - popProgress).
                        drawCircle(
                            color = if (i % 2 == 0) successGreen.copy(alpha = 0.9f * (1f - popProgress)) else Color(0xFFFFD54F).copy(alpha = 0.9f * (1f - popProgress)),
                            radius = dotSize,
                            center = Offset(px, py)
                        )
                    }
                }
                // Draw progress ring for active numerical habits
                if (isNumerical && !isCompleted && !isPaused && !isFailed && !isRest) {
                    val sw = 3.dp.toPx()
                    val offset = sw / 2f
                    // The arc is inset by half the stroke width so the stroke stays inside the
                    // box; with sw = 3dp on 36dp the arc's box is 33dp at offset 1.5dp.
                    val arcSize = Size(size.width - sw, size.height - sw)
                    
                    val activeStrokeColor = if (isEInk) Color(0xFF111115) else habitColor
                    // In the optional state the track is stronger (0.45, or 0.72 in E-ink) and
                    // gets the dashed effect; otherwise it is 0.25.
                    val trackAlpha = if (isOptionalState) (if (isEInk) Color(0xFF111115).copy(alpha = 0.72f) else habitColor.copy(alpha = 0.45f)) else (if (isEInk) Color(0xFF111115).copy(alpha = 0.25f) else habitColor.copy(alpha = 0.25f))
                    
                    // Track
                    drawArc(
                        color = trackAlpha,
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(offset, offset),
                        size = arcSize,
                        style = Stroke(
                            width = sw,
                            cap = StrokeCap.Round,
                            pathEffect = if (isOptionalState) PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 4.dp.toPx()), 0f) else null
                        )
                    )
                    // Progress
                    if (animatedProgressRatio > 0f) {
                        // Starts at -90° (the top) and sweeps clockwise in proportion to the
                        // ratio; 0.25 draws a 90° quarter ring, and a ratio of 0 draws only the
                        // track.
                        drawArc(
                            color = activeStrokeColor,
                            startAngle = -90f,
                            sweepAngle = 360f * animatedProgressRatio,
                            useCenter = false,
                            topLeft = Offset(offset, offset),
                            size = arcSize,
                            style = Stroke(width = sw, cap = StrokeCap.Round)
                        )
                    }
                } else if (!isNumerical && isOptionalState) {
                    // For non-numerical optional habits this 2dp dashed grey ring (5dp dash, 4dp
                    // gap) replaces the border, which is transparent in that state.
                    val sw = 2.dp.toPx()
                    val offset = sw / 2f
                    val arcSize = Size(size.width - sw, size.height - sw)
                    drawArc(
                        color = if (isEInk) Color(0xFF111115).copy(alpha = 0.78f) else textSecondary.copy(alpha = 0.65f),
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        topLeft = Offset(offset, offset),
                        size = arcSize,
                        style = Stroke(width = sw, cap = StrokeCap.Round, pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 4.dp.toPx()), 0f))
                    )
                }
            }
            .background(
                color = when {
                    // All E-ink cases are checked before the colour ones, and paused outranks
                    // completed, failed, rest, target reached and numerical; a paused and
                    // completed habit is filled orange.
                    isEInk && isPaused -> Color(0xFFA1A1AA)
                    isEInk && isCompleted -> Color(0xFF111115)
                    isEInk && isFailed -> Color(0xFF3F3F46)
                    isEInk && (isRest || isWeeklyTargetReachedComplete) -> Color(0xFFFFFFFF)
                    isEInk && isNumerical -> Color(0xFF111115).copy(alpha = 0.08f)
                    isEInk -> Color.Transparent
                    isPaused -> habitOrange
                    isCompleted -> successGreen
                    isFailed -> failedRed
                    isRest -> successGreen.copy(alpha = 0.15f)
                    isWeeklyTargetReachedComplete -> successGreen.copy(alpha = 0.15f)
                    isNumerical -> habitColor.copy(alpha = 0.12f)
                    else -> Color.Transparent
                },
                shape = CircleShape
            )
            .border(
                width = 2.dp,
                color = when {
                    // Same order as the fill. Numerical and optional states get a transparent
                    // border because drawBehind draws their ring.
                    isEInk && isPaused -> Color(0xFF111115)
                    isEInk && isCompleted -> Color(0xFF111115)
                    isEInk && isFailed -> Color(0xFF111115)
                    isEInk && (isRest || isWeeklyTargetReachedComplete) -> Color(0xFF111115)
                    isEInk && isNumerical -> Color.Transparent
                    isEInk && isOptionalState -> Color.Transparent
                    isEInk -> Color(0xFF111115)
                    isPaused -> habitOrange
                    isCompleted -> successGreen
                    isFailed -> failedRed
                    isRest -> successGreen
                    isWeeklyTargetReachedComplete -> successGreen
                    isNumerical -> Color.Transparent // Handled by drawBehind ring
                    isOptionalState -> Color.Transparent // Handled by drawBehind dashed ring
                    else -> textSecondary.copy(alpha = 0.5f)
                },
                shape = CircleShape
            )
            .then(
                if (isNumerical && onLongClick != null)
                    Modifier.combinedClickable(onClick = {
                        scope.launch {
                            // The bounce runs in its own coroutine, so it does not delay onClick;
                            // snapTo cancels any bounce still running from a previous tap.
                            tapBounceAnim.snapTo(0.85f)
                            tapBounceAnim.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 400f))
                        }
                        if (isNumerical && !isPaused && !isFailed) {
                            FeedbackHelper.playCompletionFeedback(context, vibrationEnabled)
                            // A click increment of 0 or less falls back to 1; an increment of 0.5
                            // shows "+0.5" and 2.0 shows "+2".
                            val step = if (habit.clickIncrement > 0) habit.clickIncrement else 1f
                            val delta = formatStepDelta(step)
                            showPlusOneToast = delta
                            scope.launch {
                                // snapTo cancels the previous label animation, so the older
                                // coroutine stops inside animateTo and never reaches its null
                                // assignment; rapid taps therefore do not clear the new label
                                // early.
                                deltaAnim.snapTo(0f)
                                deltaAnim.animateTo(1f, tween(durationMillis = 450, easing = FastOutSlowInEasing))
                                showPlusOneToast = null
                            }
                        }
                        onClick()
                    }, onLongClick = {
                        if (isNumerical && !isPaused) {
                            if (vibrationEnabled) {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                            val lpInc = habit.longPressIncrement
                            if (lpInc != null && lpInc > 0) {
                                scope.launch {
                                    tapBounceAnim.snapTo(0.78f)
                                    tapBounceAnim.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 400f))
                                }
                                if (!isFailed) {
                                    FeedbackHelper.playCompletionFeedback(context, vibrationEnabled)
                                    val delta = formatStepDelta(lpInc)
                                    showPlusOneToast = delta
                                    scope.launch {
                                        deltaAnim.snapTo(0f)
                                        deltaAnim.animateTo(1f, tween(durationMillis = 550, easing = FastOutSlowInEasing))
                                        showPlusOneToast = null
                                    }
                                }
                            }
                            // Runs whenever the habit is not paused, even with no long-press
                            // increment set, so the parent decides what a long press does then.
                            onLongClick()
                        }
                    }, enabled = !isPaused)
                else 
                    Modifier.clickable(enabled = !isPaused) {
                        scope.launch {
                            tapBounceAnim.snapTo(0.85f)
                            tapBounceAnim.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 400f))
                        }
                        if (isNumerical && !isPaused && !isFailed) {
                            FeedbackHelper.playCompletionFeedback(context, vibrationEnabled)
                            val step = if (habit.clickIncrement > 0) habit.clickIncrement else 1f
                            val delta = formatStepDelta(step)
                            showPlusOneToast = delta
                            scope.launch {
                                deltaAnim.snapTo(0f)
                                deltaAnim.animateTo(1f, tween(durationMillis = 450, easing = FastOutSlowInEasing))
                                showPlusOneToast = null
                            }
                        }
                        onClick()
                    }
            ),
        contentAlignment = Alignment.Center
    ) {
        // Icons follow their own order (paused, failed, rest, numerical, completed, target
        // reached). A completed numerical habit still shows the plus icon, in white, and an open
        // non-numerical habit shows no icon.
        if (isPaused) {
            Icon(
                painter = painterResource(R.drawable.ic_pause),
                contentDescription = "Paused",
                modifier = Modifier.size(16.dp),
                tint = if (isEInk) Color(0xFF111115) else Color.White
            )
        } else if (isFailed) {
            Icon(Icons.Default.Close, contentDescription = "Failed", modifier = Modifier.size(16.dp), tint = Color.White)
        } else if (isRest) {
            Icon(painterResource(R.drawable.ic_moon), contentDescription = "Rest day", modifier = Modifier.size(16.dp), tint = if (isEInk) Color(0xFF111115) else successGreen)
        } else if (isNumerical) {
            Icon(Icons.Default.Add, contentDescription = "Increment", modifier = Modifier.size(18.dp), tint = if (isCompleted) Color.White else if (isEInk) Color(0xFF111115) else habitColor)
        } else if (isCompleted) {
            Icon(Icons.Default.Check, contentDescription = "Completed", modifier = Modifier.size(18.dp), tint = Color.White)
        } else if (isWeeklyTargetReachedComplete) {
            Icon(Icons.Default.Check, contentDescription = "Target Reached", modifier = Modifier.size(18.dp), tint = if (isEInk) Color(0xFF111115) else successGreen)
        }

        // Floating "+x" delta toast animation (supports decimal increments)
        val localToast = showPlusOneToast
        // The local copy is needed because the delegated state property cannot be smart-cast. The
        // label also hides once deltaAnim reaches 1, before the coroutine clears the text.
        if (localToast != null && deltaAnim.value < 1f) {
            // The label rises linearly with the animation value; at 0.5 it sits 12dp above centre.
            val offsetY = (-24f * deltaAnim.value).dp
            Text(
                text = localToast,
                modifier = Modifier
                    .offset(y = offsetY)
                    .graphicsLayer {
                        // Scale shrinks from 1.25 to 0.9 while alpha falls from 1 to 0; at 0.5 the
                        // scale is 1.075 and alpha 0.5.
                        val scale = 0.9f + (1f - deltaAnim.value) * 0.35f
                        alpha = (1f - deltaAnim.value).coerceIn(0f, 1f)
                        scaleX = scale
                        scaleY = scale
                    },
                style = MaterialTheme.typography.labelMedium,
                color = if (isEInk) textPrimary else if (isCompleted) successGreen else habitColor,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

/**
 * Formats a numeric step/delta for display (e.g. click increments, floating +x toast).
 * Whole-number steps show without a decimal point; fractional steps show minimal decimal digits.
 */
private fun formatStepDelta(step: Float): String =
    if (step % 1f == 0f) "+${step.toInt()}" else "+${step.toBigDecimal().stripTrailingZeros().toPlainString()}"
