/*
 * Renders one habit as a card row. The card's background, border and checkbox scale come from its
 * status flags, and its progress ratio comes from the day's value or from a weekly, monthly or
 * yearly sum. These values, plus several animation values, are passed to helper composables from
 * the habitrow package. Taps on the card or the checkbox go through local functions that may play
 * completion feedback and then call onToggle or onAddQuantity with the habit id. Two Animatables
 * remembered per habit.id run a flow effect followed by a line fill once the anchor is completed,
 * and both feed the card background. In reorder mode the card has no click handling and shows move
 * and drag controls instead of the timer and checkbox.
 */
package com.example.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.data.Habit
import com.example.ui.HabitIconMapping
import com.example.ui.components.habitrow.habitRowCardBackground
import com.example.ui.components.habitrow.HabitRowContent
import com.example.ui.components.habitrow.HabitRowReorderControls
import com.example.ui.components.habitrow.HabitRowStatusCheckbox
import com.example.ui.components.habitrow.HabitRowTimerIndicator
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.AppCard
import com.example.ui.theme.AppBorder
import com.example.ui.theme.FailedBg
import com.example.ui.theme.FailedRed
import com.example.ui.theme.HabitOrange
import com.example.ui.theme.PausedBg
import com.example.ui.theme.SuccessBg
import com.example.ui.theme.SuccessGreen
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.sin

/**
 * Callers pass the already computed state: completion flags, period counts and sums, and anchor
 * status. This function only derives display values and forwards user actions through the
 * callbacks.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HabitItemRow(
    modifier: Modifier = Modifier,
    habit: Habit,
    currentValue: Float,
    isCompleted: Boolean,
    isFailed: Boolean,
    isPaused: Boolean,
    hasLog: Boolean,
    isMinimalViable: Boolean = false,
    onToggle: (Int, Boolean) -> Unit,
    onAddQuantity: (Int, Float, Float) -> Unit,
    onLongClick: (Habit) -> Unit,
    language: String,
    vibrationEnabled: Boolean = true,
    selectedDate: String = "",
    isWeeklyTargetReached: Boolean = false,
    weeklyLoggedCount: Int = 0,
    weeklyTargetCount: Int = 0,
    streak: Int = 0,
    isReorderMode: Boolean = false,
    anchorName: String? = null,
    anchorCompleted: Boolean = false,
    anchorJustCompleted: Boolean = false,
    onMoveUp: ((Int) -> Unit)? = null,
    onMoveDown: ((Int) -> Unit)? = null,
    listState: androidx.compose.foundation.lazy.LazyListState? = null,
    isBeingDragged: Boolean = false,
    dragTranslationY: Float = 0f,
    onDragStart: (() -> Unit)? = null,
    onDragDelta: ((Float) -> Unit)? = null,
    onDragEnd: (() -> Unit)? = null,
    totalAchievedValue: Float = 0f,
    isGoalTargetReached: Boolean = false,
    onCompleteGoal: ((Habit) -> Unit)? = null,
    isMonthlyTargetReached: Boolean = false,
    monthlyLoggedCount: Int = 0,
    monthlyTargetCount: Int = 0,
    isWeeklyNumeric: Boolean = false,
    weeklySum: Float = 0f,
    isMonthlyNumeric: Boolean = false,
    monthlySum: Float = 0f,
    isYearlyTargetReached: Boolean = false,
    yearlyLoggedCount: Int = 0,
    yearlyTargetCount: Int = 0,
    isYearlyNumeric: Boolean = false,
    yearlySum: Float = 0f,
    isPeriodicOptional: Boolean = false,
    isSwappedDay: Boolean = false,
    swapReplacedDate: String? = null,
    isBonusDay: Boolean = false,
    isRest: Boolean = false
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val isEInk: Boolean = LocalEInkMode.current
    val habitColor = HabitIconMapping.getColor(habit.color)
    
    // The flags are checked in priority order, so e-ink overrides everything and paused beats
    // completed. For example, a row that is both completed and failed gets SuccessBg.
    val targetBgColor = when {
        isEInk -> AppCard
        isPaused -> PausedBg
        isCompleted -> SuccessBg
        // A rest day gets a background blended 35% of the way from AppCard toward SuccessBg.
        isRest -> lerp(AppCard, SuccessBg, 0.35f)
        isFailed -> FailedBg
        else -> AppCard
    }
    val bgColor by animateColorAsState(
        targetValue = targetBgColor,
        animationSpec = tween(120),
        label = "bgColor"
    )
    // The border uses the same priority as the background, but a rest day gets the full
    // SuccessGreen border rather than a blend.
    val targetBorderColor = when {
        isEInk -> Color(0xFF111115)
        isPaused -> HabitOrange
        isCompleted -> SuccessGreen
        isRest -> SuccessGreen
        isFailed -> FailedRed
        else -> AppBorder
    }
    val borderColor by animateColorAsState(
        targetValue = targetBorderColor,
        animationSpec = tween(120),
        label = "borderColor"
    )
    // The checkbox grows to 1.05 in any settled state (paused, completed, failed or rest) and
    // stays at 1.0 while the habit is still open.
    val targetCheckboxScale = if (isPaused || isCompleted || isFailed || isRest) 1.05f else 1.0f
    val scale by animateFloatAsState(
        targetValue = targetCheckboxScale,
        animationSpec = tween(100),
        label = "checkboxScale"
    )

    // A habit counts as numeric by its type, or by having a target above 1 unless its type is
    // BINARY. For example, any type other than BINARY with targetValue 3 is numeric.
    val isNumericalHabitDefinition = habit.type == "NUMBER" || habit.type == "NUMERICAL" || (habit.targetValue > 1 && habit.type != "BINARY")
    // A target of zero or less becomes 1, so every division below has a positive divisor.
    val targetVal = if (habit.targetValue > 0) habit.targetValue else 1f
    // Sentinel values: -2 counts as reaching the target (zero for negative habits), -1 and -3 count as zero
    val actualCurrentVal = when (currentValue) {
        -1f -> 0f
        -3f -> 0f
        -2f -> if (!habit.isNegative) targetVal else 0f 
        else -> currentValue.coerceAtLeast(0f)
    }

    // The period sums are checked in the order weekly, monthly, yearly, and each is divided by the
    // same targetVal and clamped. For example, weeklySum 3 with target 5 gives 0.6. A non-numeric
    // habit shows either all (1) or nothing (0).
    val targetProgress: Float = when {
        isWeeklyNumeric -> {
            (weeklySum / targetVal).coerceIn(0f, 1f)
        }
        isMonthlyNumeric -> {
            (monthlySum / targetVal).coerceIn(0f, 1f)
        }
        isYearlyNumeric -> {
            (yearlySum / targetVal).coerceIn(0f, 1f)
        }
        isNumericalHabitDefinition -> {
            (actualCurrentVal / targetVal).coerceIn(0f, 1f)
        }
        isCompleted -> 1f
        else -> 0f
    }
    
    val animatedProgress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(350, easing = FastOutSlowInEasing),
        label = "progressRatio"
    )
    // tapScale runs from 0 to 1 to drive the tap pop. The values 0 and 1 both mean the row is at
    // rest.
    val tapScale = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    // The dragged row lifts with a 12dp shadow, and every other row stays flat.
    val cardShadowElevation by animateDpAsState(
        targetValue = if (isBeingDragged) 12.dp else 0.dp,
        label = "shadowElevation"
    )

    // snapTo(0) comes before animateTo, so a repeated tap restarts the pop from the beginning
    // instead of continuing the one already running.
    fun playFeedback() {
        FeedbackHelper.playCompletionFeedback(context, vibrationEnabled)
        scope.launch {
            tapScale.snapTo(0f)
            tapScale.animateTo(1f)
        }
    }

    // Feedback plays only when a non-numeric habit goes from open to done. onToggle is still
    // called in every case and receives hasLog, so the caller can decide whether to add or remove
    // the log.
    fun onHabitToggle() {
        if (!isNumericalHabitDefinition && !isCompleted && !isFailed) {
            playFeedback()
        }
        onToggle(habit.id, hasLog)
    }

    // A clickIncrement of zero or less falls back to 1. Feedback plays only when this step crosses
    // the target. For example, a value of 4 with target 5 reaches 5 and triggers it, while a value
    // of 5 does not, because it is already at the target.
    fun onHabitAddQuantity() {
        val increment = if (habit.clickIncrement > 0) habit.clickIncrement else 1f
        val willCompleteTask = actualCurrentVal < targetVal && (actualCurrentVal + increment) >= targetVal
        if (willCompleteTask) {
            playFeedback()
        }
        onAddQuantity(habit.id, actualCurrentVal, increment)
    }

    // A positive longPressIncrement adds that amount, with the same check for crossing the target.
    // A null or non-positive increment falls back to a plain toggle.
    fun onHabitLongPressQuantity() {
        val longIncrement = habit.longPressIncrement
        if (longIncrement != null && longIncrement > 0) {
            val willCompleteTask = actualCurrentVal < targetVal && (actualCurrentVal + longIncrement) >= targetVal
            if (willCompleteTask) {
                playFeedback()
            }
            onAddQuantity(habit.id, actualCurrentVal, longIncrement)
        } else {
            onToggle(habit.id, hasLog)
        }
    }

    // sin(π·t) rises and falls over the pop and peaks at t = 0.5, where the card scale reaches
    // 1.025.
    val animScale = if (tapScale.value > 0f && tapScale.value < 1f) {
        1f + sin(PI.toFloat() * tapScale.value) * 0.025f
    } else 1f

    // The checkbox lift follows the same curve and peaks at 0.35 when t is 0.5.
    val liftY = if (tapScale.value > 0f && tapScale.value < 1f) {
        sin(PI.toFloat() * tapScale.value) * 0.35f
    } else 0f

    // The rotation starts near -25 and moves back to 0 in a straight line. At t = 0.5 it is -12.5.
    val rotationZ = if (tapScale.value > 0f && tapScale.value < 1f) {
        (1f - tapScale.value) * -25f
    } else 0f

    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Off e-ink, the pulse alpha moves from 0.2 to 0.6 over one second and back again. On e-ink it
    // is held at a fixed 0.4, so the display avoids constant redraws.
    val alpha by if (isEInk) {
        remember { mutableStateOf(0.4f) }
    } else {
        infiniteTransition.animateFloat(
            initialValue = 0.2f,
            targetValue = 0.6f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "pulseAlpha"
        )
    }

    // The initial value is already 1 when the anchor was completed earlier rather than just now,
    // so a row that reappears shows the finished effect without replaying it. Keying the remember
    // on habit.id resets it for a different habit.
    val flowProgress = remember(habit.id) { androidx.compose.animation.core.Animatable(if (anchorCompleted && !anchorJustCompleted) 1f else 0f) }
    // The three cases are: anchor not done clears the effect, anchor just done plays it from 0
    // over 750ms, and anchor done earlier jumps straight to the end.
    LaunchedEffect(anchorCompleted, anchorJustCompleted) {
        if (!anchorCompleted) {
            flowProgress.snapTo(0f)
        } else if (anchorJustCompleted) {
            flowProgress.snapTo(0f)
            flowProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(750, easing = FastOutSlowInEasing)
            )
        } else {
            flowProgress.snapTo(1f)
        }
    }
    // The value is read on every recomposition, so the background and the fill effect below follow
    // each animation frame.
    val showFlow = flowProgress.value

    val lineFillProgress = remember(habit.id) { androidx.compose.animation.core.Animatable(if (anchorCompleted && !anchorJustCompleted) 1f else 0f) }
    // The boolean key showFlow >= 0.92 relaunches this effect when the flow crosses 92%. In the
    // just-completed case the fill therefore waits, doing nothing, until the flow is nearly
    // finished and only then animates over 450ms.
    LaunchedEffect(anchorCompleted, anchorJustCompleted, showFlow >= 0.92f) {
        if (!anchorCompleted) {
            lineFillProgress.snapTo(0f)
        } else if (anchorJustCompleted) {
            if (showFlow >= 0.92f) {
                lineFillProgress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(450, easing = FastOutSlowInEasing)
                )
            }
        } else {
            lineFillProgress.snapTo(1f)
        }
    }
    val lineFill = lineFillProgress.value
    // The stack aura switches on once the line fill passes 2%, so tiny early values do not count.
    val isStackAuraActive = lineFill > 0.02f
    
    // A zIndex of 1000 draws the dragged row above its neighbours. The drag offset applies only
    // while dragging, so other rows ignore any stale dragTranslationY.
    val currentMod = modifier
        .fillMaxWidth()
        .zIndex(if (isBeingDragged) 1000f else 0f)
        .graphicsLayer {
            scaleX = animScale
            scaleY = animScale
            translationY = if (isBeingDragged) dragTranslationY else 0f
            shadowElevation = cardShadowElevation.toPx()
        }
        .habitRowCardBackground(
            bgColor,
            borderColor,
            anchorName,
            showFlow,
            isStackAuraActive,
            lineFill,
            alpha,
            tapScale.value,
            isPaused,
            isCompleted,
            isFailed,
            isRest,
            isEInk
        )
    
    // In reorder mode the card has no click handlers, so taps and long presses cannot toggle the
    // habit while rows are being moved.
    val finalMod = if (isReorderMode) {
        currentMod
    } else {
        currentMod.combinedClickable(
            onClick = { onHabitToggle() },
            onLongClick = { onLongClick(habit) }
        )
    }
    // The card container is transparent so the colours and effects drawn by habitRowCardBackground
    // show through. The test tag includes the habit id.
    Card(
        modifier = finalMod.testTag("habit_card_${habit.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // This composable receives the raw currentValue, sentinels included, rather than
            // actualCurrentVal. Modifier.weight(1f) gives it whatever width the trailing controls
            // leave.
            HabitRowContent(
                habit,
                currentValue,
                isCompleted,
                isFailed,
                isPaused,
                isMinimalViable,
                isWeeklyTargetReached,
                weeklyLoggedCount,
                weeklyTargetCount,
                streak,
                isNumericalHabitDefinition,
                habitColor,
                scale,
                isStackAuraActive,
                lineFill,
                anchorCompleted,
                totalAchievedValue,
                language,
                Modifier.weight(1f),
                isMonthlyTargetReached,
                monthlyLoggedCount,
                monthlyTargetCount,
                isWeeklyNumeric,
                weeklySum,
                isMonthlyNumeric,
                monthlySum,
                isYearlyTargetReached,
                yearlyLoggedCount,
                yearlyTargetCount,
                isYearlyNumeric,
                yearlySum,
                isSwappedDay,
                swapReplacedDate,
                isBonusDay,
                isRest
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // In reorder mode, the move and drag controls take the place of the timer and the
                // checkbox.
                if (isReorderMode) {
                    HabitRowReorderControls(
                        habitId = habit.id,
                        onMoveUp = onMoveUp,
                        onMoveDown = onMoveDown,
                        onDragStart = onDragStart,
                        onDragDelta = onDragDelta,
                        onDragEnd = onDragEnd
                    )
                } else {
                    HabitRowTimerIndicator(
                        habit = habit,
                        currentValue = currentValue,
                        onAddQuantity = onAddQuantity
                    )

                    // Only "times per period" habits report their period target as reached
                    val isPeriodTargetReached = when (habit.frequency) {
                        "TIMES_WEEKLY" -> isWeeklyTargetReached
                        "TIMES_MONTHLY" -> isMonthlyTargetReached
                        "TIMES_YEARLY" -> isYearlyTargetReached
                        else -> false
                    }

                    // Only numeric habits get a long-press handler. A tap on the checkbox adds a
                    // quantity for a numeric habit and toggles any other habit.
                    HabitRowStatusCheckbox(
                        habit,
                        isNumericalHabitDefinition,
                        isCompleted,
                        isFailed,
                        isPaused,
                        isPeriodTargetReached,
                        habitColor,
                        scale,
                        liftY,
                        rotationZ,
                        tapScale.value,
                        animatedProgress,
                        isPeriodicOptional,
                        isRest,
                        vibrationEnabled,
                        if (isNumericalHabitDefinition) {
                            { onHabitLongPressQuantity() }
                        } else null,
                        {
                            if (isNumericalHabitDefinition) onHabitAddQuantity() else onHabitToggle()
                        }
                    )
                }
            }
        }
    }
}
