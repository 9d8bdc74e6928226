/*
 * Wraps scrollable content in a pull-down gesture that starts a sync through onRefresh, and draws
 * a floating pill at the top center that reports the gesture and sync state. A nested scroll
 * connection turns leftover downward user scroll into a damped offset held in an Animatable. On
 * release, the connection either settles back or, past the threshold, checks network availability
 * and calls onRefresh or shows an offline hint. A LaunchedEffect keyed on isSyncing notices when a
 * pull-started sync ends, shows a short finished state and collapses the offset. Several
 * remembered flags are shared by these paths and decide what the indicator shows; an e-ink variant
 * replaces colors and smooth motion with black-and-white, stepped rotation.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.sync.WebDavSyncManager
import com.example.ui.theme.ErrorRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isSyncing is owned by the caller and is expected to turn true after onRefresh and false when the
 * sync ends. When enabled is false, onPreScroll and onPostScroll pass every delta through
 * untouched.
 */
@Composable
fun PullToRefreshSyncContainer(
    isSyncing: Boolean,
    isEInk: Boolean,
    accentColor: Color,
    vibrationEnabled: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()

    // Pull physics constants
    val maxPull = with(density) { 110.dp.toPx() }
    // A pull counts as a request only if the damped offset is at least this value when the finger
    // is released; it is also the divisor for the indicator's progress.
    val triggerThreshold = with(density) { 72.dp.toPx() }
    // Resting offset held while a triggered sync runs or the offline hint shows.
    val loadingOffset = with(density) { 60.dp.toPx() }

    // Pull distance in pixels, from 0 up to maxPull during a drag; it moves both the content and
    // the indicator.
    val pullOffset = remember { Animatable(0f) }
    val isDraggingByUser = remember { mutableStateOf(false) }
    // True from the moment a release past the threshold is handled until the collapse afterwards
    // ends. While set, new pulls are ignored and the indicator stays visible even near zero
    // offset.
    val hasManuallyTriggered = remember { mutableStateOf(false) }
    // True only while the offline hint is shown; it overrides the syncing state in the indicator.
    val manualErrorEvent = remember { mutableStateOf(false) }
    // True for the 800 ms check-mark phase after a pull-started sync ends.
    val hasJustFinished = remember { mutableStateOf(false) }
    // Marks that the current drag has crossed the threshold, so the haptic pulse fires once per
    // crossing and not on every delta.
    val wasDragging = remember { mutableStateOf(false) }

    // Automatically handle completed sync state resets
    LaunchedEffect(isSyncing) {
        // The effect restarts on each change of isSyncing, and the previous run is cancelled. It
        // also runs once on first composition, when isSyncing is usually false.
        if (isSyncing) {
            // Sync running, keep pull container anchored
        } else {
            // Only a pull that reached the threshold sets this flag. The offline branch sets it
            // without changing isSyncing, so that case is cleared by its own coroutine and not
            // here.
            if (hasManuallyTriggered.value) {
                // The offset stays at loadingOffset during this pause, so the check mark is shown
                // in place before collapsing.
                hasJustFinished.value = true
                kotlinx.coroutines.delay(800)
                hasJustFinished.value = false
                
                // Restore back to zero offset. A scroll during the collapse cancels the animation,
                // so the flags are reset in finally.
                try {
                    pullOffset.animateTo(0f, tween(280, easing = FastOutSlowInEasing))
                } finally {
                    // Clearing this lets onPostScroll accept pulls again and hides the indicator
                    // once the offset is at or below 4 px.
                    hasManuallyTriggered.value = false
                    isDraggingByUser.value = false
                }
            } else {
                // Sync was not started by a pull, reset any user drag
                isDraggingByUser.value = false
            }
        }
    }

    // Nested scroll connection to intercept drag deltas
    val nestedScrollConnection = remember(enabled, isSyncing, isEInk) {
        // Rebuilt when enabled, isSyncing or isEInk change so those captured values stay current.
        // The other state is read through remembered holders and stays live.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (!enabled) return Offset.Zero
                // If pulling up and pullOffset > 0, consume scroll first
                if (available.y < 0f && pullOffset.value > 0f) {
                    // Example: offset 50 px with available.y -30 gives newVal 20 and consumed -30.
                    // With available.y -80 it gives newVal 0 and consumed -50, so the remaining
                    // -30 reaches the child list.
                    val newVal = (pullOffset.value + available.y).coerceAtLeast(0f)
                    val consumed = newVal - pullOffset.value
                    // snapTo suspends, so it runs in a launched coroutine; consumed is computed
                    // from the value before that coroutine runs.
                    coroutineScope.launch {
                        pullOffset.snapTo(newVal)
                    }
                    return Offset(0f, consumed)
                }
                return Offset.Zero
            }

            /**
             * Receives only what the child did not consume, so a positive available.y means the
             * child cannot scroll further up.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (!enabled) return Offset.Zero
                // Only trigger pull downward tension when genuinely dragged by the user
                if (source != NestedScrollSource.UserInput) return Offset.Zero

                // Pulls are ignored while a triggered pull is still being resolved or collapsed.
                if (available.y > 0f && !hasManuallyTriggered.value) {
                    // Track user finger drag
                    isDraggingByUser.value = true

                    // Apply resistance factor
                    val resistanceFactor = if (isEInk) 0.35f else 0.45f
                    // Example: with factor 0.45, a 100 px finger move adds 45 px. Reaching the 72
                    // dp threshold takes about 160 dp of finger travel, or about 206 dp with the
                    // e-ink factor 0.35.
                    val resistanceAmount = available.y * resistanceFactor
                    // The offset is capped at maxPull, but the full delta is still consumed below,
                    // so pulling past the cap just stops moving.
                    val targetVal = (pullOffset.value + resistanceAmount).coerceAtMost(maxPull)
                    
                    coroutineScope.launch {
                        pullOffset.snapTo(targetVal)
                    }

                    // Trigger haptic feedback when crossing trigger threshold
                    if (targetVal >= triggerThreshold && !wasDragging.value) {
                        wasDragging.value = true
                        if (vibrationEnabled) {
                            try {
                                // A failing haptic call is swallowed so it cannot interrupt the
                                // drag.
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            } catch (e: Exception) {}
                        }
                    } else if (targetVal < triggerThreshold && wasDragging.value) {
                        wasDragging.value = false
                    }

                    // Returns the whole available delta, not just the damped share, so no outer
                    // scroll container moves while the user is pulling.
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            /**
             * Runs on release, before the child flings. When a pull is showing, it resolves the
             * gesture here and returns all velocity so the child does not fling; with zero offset
             * it returns zero and the child flings normally.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (pullOffset.value > 0f && !hasManuallyTriggered.value) {
                    if (pullOffset.value >= triggerThreshold) {
                        // Threshold reached, check connectivity
                        val isOnline = WebDavSyncManager.isNetworkAvailable(context)
                        if (isOnline) {
                            manualErrorEvent.value = false
                            hasManuallyTriggered.value = true
                            isDraggingByUser.value = true

                            // Smoothly snap indicator container height back to normal resting position
                            pullOffset.animateTo(
                                targetValue = loadingOffset,
                                animationSpec = tween(200)
                            )
                            // Called only after the 200 ms settle animation completes, because
                            // animateTo suspends until then.
                            onRefresh()
                        } else {
                            // Offline: show the offline hint instead of syncing
                            manualErrorEvent.value = true
                            // Set in the offline case too, so new pulls are blocked and the
                            // indicator stays visible while the hint is shown.
                            hasManuallyTriggered.value = true
                            
                            // Trigger haptic for error
                            if (vibrationEnabled) {
                                try {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                } catch (e: Exception) {}
                            }

                            // Snap offset back to rest position, then execute quiet exit back to 0
                            pullOffset.animateTo(
                                targetValue = loadingOffset,
                                animationSpec = tween(200)
                            )
                            // Runs in its own coroutine so onPreFling returns right after the
                            // settle instead of waiting through the 1500 ms hint and the 280 ms
                            // collapse.
                            coroutineScope.launch {
                                delay(1500)
                                try {
                                    pullOffset.animateTo(0f, tween(280, easing = FastOutSlowInEasing))
                                } finally {
                                    // Reset in finally so an interrupting scroll cannot leave
                                    // pulls blocked or the hint stuck.
                                    hasManuallyTriggered.value = false
                                    manualErrorEvent.value = false
                                    isDraggingByUser.value = false
                                }
                            }
                        }
                        // Resets the crossing marker so the next drag vibrates again when it
                        // passes the threshold.
                        wasDragging.value = false
                        return available
                    } else {
                        // Snap back if the threshold was not reached
                        isDraggingByUser.value = false
                        // Example: a 50 px pull below the threshold animates back to 0 over 200
                        // ms, and no refresh happens.
                        pullOffset.animateTo(0f, tween(200))
                        wasDragging.value = false
                        return available
                    }
                }
                // Nothing is pulled, so the fling is left entirely to the child.
                return Velocity.Zero
            }

            /**
             * The default implementation returns Velocity.Zero, so leftover fling velocity is not
             * consumed here.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return super.onPostFling(consumed, available)
            }
        }
    }

    // nestedScroll on the root lets this container receive the deltas of any scrollable inside
    // content.
    Box(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
    ) {
        // Container for scrollable page content moving slightly downward for visual glue
        val currentLayoutOffset = if (isEInk) 0.dp else with(density) { (pullOffset.value * 0.8f).toDp() }
        // On normal screens the content follows at 80% of the pull, for example 100 px of offset
        // moves it 80 px; on e-ink it does not move at all.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset(y = currentLayoutOffset)
        ) {
            content()
        }

        // ---------------------------------------------------------
        // THE COOL TOP CENTER FLOATING INDICATOR
        // ---------------------------------------------------------
        if (pullOffset.value > 4f || hasManuallyTriggered.value) {
            // Example: at density 2 the threshold is 144 px, so an offset of 72 px gives 0.5.
            // Values are clamped to 0 to 1, so progress reaches 1 exactly when a release would
            // trigger.
            val progress = (pullOffset.value / triggerThreshold).coerceIn(0f, 1f)
            // The 40 and 8 are pixel amounts applied before toDp. For example, 120 px of offset
            // gives 96 - 40 = 56 px, while 50 px gives 0, which is raised to 8 px. E-ink uses a
            // fixed 8 dp.
            val topOffset = if (isEInk) 8.dp else with(density) { ((pullOffset.value * 0.8f) - 40f).coerceAtLeast(8f).toDp() }

            // The indicator is centered horizontally and pushed down by topOffset.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = topOffset)
            ) {
                if (isEInk) {
                    // The syncing state is shown only for a sync this pull started and not in the
                    // offline case. A sync started elsewhere shows the pull hint when the user
                    // pulls during it.
                    EInkSyncIndicator(
                        isSyncing = isSyncing && hasManuallyTriggered.value && !manualErrorEvent.value,
                        isFinished = hasJustFinished.value,
                        isError = manualErrorEvent.value,
                        progress = progress
                    )
                } else {
                    // Same state derivation as the e-ink branch, plus the accent color.
                    NormalSyncIndicator(
                        isSyncing = isSyncing && hasManuallyTriggered.value && !manualErrorEvent.value,
                        isFinished = hasJustFinished.value,
                        isError = manualErrorEvent.value,
                        progress = progress,
                        accentColor = accentColor
                    )
                }
            }
        }
    }
}

/**
 * Draws a rounded pill with one icon and one label. The state is picked in priority order: error,
 * then finished, then syncing, then the pull hint. The border turns red only in the error state.
 */
@Composable
private fun NormalSyncIndicator(
    isSyncing: Boolean,
    isFinished: Boolean,
    isError: Boolean,
    progress: Float,
    accentColor: Color
) {
    // One full turn every 900 ms, restarting endlessly; the angle is applied only in the syncing
    // branch.
    val infiniteTransition = rememberInfiniteTransition(label = "sync_rotate")
    val spinRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animationSpec = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )

    // A shadow and an accent-tinted border set the pill apart from the content behind it.
    Surface(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        tonalElevation = 0.dp,
        shadowElevation = 6.dp,
        border = BorderStroke(1.dp, if (isError) ErrorRed.copy(alpha = 0.5f) else accentColor.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The order of branches matters: if isError and isFinished are both true, only the
            // offline state is shown.
            when {
                isError -> {
                    Icon(
                        imageVector = Icons.Default.CloudOff,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = ErrorRed
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Offline (Flugmodus)",
                        color = ErrorRed,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                isFinished -> {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = accentColor
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Synchronisiert",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                isSyncing -> {
                    Icon(
                        imageVector = Icons.Default.Sync,
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .rotate(spinRotation),
                        tint = accentColor
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Synchronisiere...",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                else -> {
                    // The arrow makes one full turn as progress goes from 0 to 1; for example,
                    // progress 0.5 gives 180 degrees.
                    val arrowRotation = progress * 360f
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .rotate(arrowRotation),
                        tint = if (progress >= 1f) accentColor else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(Modifier.width(8.dp))
                    // The label and weight switch at progress 1, the same point at which
                    // onPreFling would start the sync on release.
                    Text(
                        text = if (progress >= 1f) "Loslassen zum Sync" else "Ziehen zum Sync",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = if (progress >= 1f) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * E-ink version of the pill: black on white with no shadow, bracketed bold labels, and rotation in
 * discrete steps in place of a continuous animation.
 */
@Composable
private fun EInkSyncIndicator(
    isSyncing: Boolean,
    isFinished: Boolean,
    isError: Boolean,
    progress: Float
) {
    // Step rotation (0, 90, 180, 270) driven by timer if actively spinning
    val stepCycler = remember { androidx.compose.runtime.mutableIntStateOf(0) }
    
    // The loop runs until isSyncing changes or the indicator leaves composition, which cancels the
    // effect. It advances one quarter step every 600 ms, and stepCycler is not reset, so the next
    // sync starts from the last step.
    androidx.compose.runtime.LaunchedEffect(isSyncing) {
        if (isSyncing) {
            while (true) {
                kotlinx.coroutines.delay(600)
                stepCycler.intValue = (stepCycler.intValue + 1) % 4
            }
        }
    }

    // While syncing, the angle takes only 0, 90, 180 or 270 degrees. Otherwise it follows the
    // pull, reaching a half turn at progress 1.
    val rotationDeg = if (isSyncing) stepCycler.intValue * 90f else progress * 180f
    
    // A 1.5 dp black border on white replaces the elevation and tint used in NormalSyncIndicator.
    Surface(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.5.dp, Color.Black)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same priority order as NormalSyncIndicator: offline, then finished, then syncing,
            // then the pull hint.
            when {
                isError -> {
                    Icon(
                        imageVector = Icons.Default.CloudOff,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "[ Offline (Flugmodus) ]",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                isFinished -> {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "[ Synchronisiert ]",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                isSyncing -> {
                    Icon(
                        imageVector = Icons.Default.Sync,
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .rotate(rotationDeg),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "[ Synchronisiere... ]",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                else -> {
                    // isSyncing is false in this branch, so rotationDeg here is progress times
                    // 180.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .rotate(rotationDeg),
                        tint = Color.Black
                    )
                    Spacer(Modifier.width(6.dp))
                    // The label switches at progress 1, in step with the release threshold used in
                    // onPreFling.
                    Text(
                        text = if (progress >= 1f) "[ Loslassen zum Sync ]" else "[ Ziehen zum Sync ]",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
