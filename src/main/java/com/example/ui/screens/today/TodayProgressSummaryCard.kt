/*
 * Shows a day's progress as a bar filled to completed/total, labelled with the count and a
 * percentage, next to a chip with the current perfect-day streak, plus a banner once every item is
 * done. The bar eases from zero on first show, or from the current value if the saved flag says it
 * already animated, then follows later changes in 300 ms. When the filled bar reaches full on a
 * fresh completion, an energy value runs from 0 to 1 and is handed, with the measured bar and chip
 * rectangles, to an overlay spanning the card. Meanwhile the chip holds the streak one lower until
 * late in that run, then pulses and shows the real value. The bar and chip rectangles are only
 * recorded once the host Box has reported its coordinates.
 */
package com.example.ui.screens.today

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.example.data.PerfectDaysStats
import com.example.tr
import com.example.ui.dialogs.animatedGlowingBorder
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.perfectStreakFlame
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ── TODAY PROGRESS SUMMARY (streak chip outside bar) ─────────

@Composable
fun TodayProgressSummaryCard(
    selectedDate: String,
    todayDateString: String,
    todayProgressTuple: Pair<Int, Int>,
    perfectDaysStats: PerfectDaysStats,
    progressGlowColor: Color,
    language: String,
    onClick: () -> Unit
) {
    val isPastDate = remember(selectedDate, todayDateString) {
        selectedDate.compareTo(todayDateString) < 0
    }
    val completed = todayProgressTuple.first
    val total = todayProgressTuple.second
    // Keyed on the whole pair, so it recomputes whenever either number changes. A total of 0 gives
    // 0f instead of dividing by zero. For example, 3 of 4 gives 0.75, and only 4 of 4 or more
    // reaches the 1f threshold used below.
    val rawProgress = remember(todayProgressTuple) {
        if (total > 0) {
            completed.toFloat() / total.toFloat()
        } else 0f
    }
    val summaryText = remember(completed, total) { "$completed/$total" }

// ── ANIMATION STATE ─────────────────────────────────────────────────────
    val hasAnimatedTodayProgress = rememberSaveable { mutableStateOf(false) }
    // The start value is read only on first composition. If the saveable flag survived recreation,
    // the bar starts at the current progress instead of replaying the climb from zero.
    val animatable = remember { Animatable(if (hasAnimatedTodayProgress.value) rawProgress else 0f) }
    // Restarts on every rawProgress change, cancelling a running animateTo and continuing from the
    // current position. The flag is set before animating, so an intro cut short still makes later
    // changes use the 300 ms path.
    LaunchedEffect(rawProgress) {
        if (!hasAnimatedTodayProgress.value) {
            // First time — play intro animation
            hasAnimatedTodayProgress.value = true
            animatable.animateTo(
                targetValue = rawProgress,
                animationSpec = tween(durationMillis = 750, easing = FastOutSlowInEasing)
            )
        } else {
            // Later changes — short animation to the new value
            animatable.animateTo(
                targetValue = rawProgress,
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            )
        }
    }
    // Reading value here recomposes this function on every animation frame. That also re-keys the
    // burst effect below, which only acts once this reaches 1f.
    val animatedProgress = animatable.value

    // Scale of the streak text, pulsed to 1.3 and back when the burst arrives at the chip.
    val streakScaleFactor = remember { Animatable(1f) }
    // Energy burst progress from bar to streak chip (0 = inactive)
    val energyProgress = remember { Animatable(0f) }
    // Initialised once from the stats. After that only the two effects below write it.
    val displayedStreak = remember { mutableStateOf(perfectDaysStats.currentStreak) }
    // Latest streak value, read by the burst coroutine after its delay.
    val latestStreak = rememberUpdatedState(perfectDaysStats.currentStreak)
    // Re-created per selectedDate, so switching days resets it. It starts true when the day is
    // already complete on first composition, which stops a burst from playing for a day finished
    // earlier.
    val hasEverCompleted = rememberSaveable(selectedDate) { mutableStateOf(rawProgress >= 1f) }

    // Coordinates of the full-card host Box. Both rectangles below are stored relative to it, in
    // the same space the overlay is laid out in.
    val parentCoordinatesRef = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val barRectState = remember { mutableStateOf<Pair<Offset, Size>?>(null) }
    val chipRectState = remember { mutableStateOf<Pair<Offset, Size>?>(null) }

    // On a fresh completion with a streak of 5, this shows 4, and the burst coroutine later sets
    // 5. coerceAtLeast keeps a streak of 0 from showing -1. When the day is not complete, the flag
    // is cleared so that reaching full again replays the burst.
    LaunchedEffect(rawProgress, selectedDate, perfectDaysStats.currentStreak) {
        // On a fresh completion, roll back by 1 so the chip can animate up with the particle; otherwise show the streak directly.
        if (rawProgress >= 1f && total > 0) {
            if (!hasEverCompleted.value) {
                displayedStreak.value = (perfectDaysStats.currentStreak - 1).coerceAtLeast(0)
            } else {
                displayedStreak.value = perfectDaysStats.currentStreak
            }
        } else {
            displayedStreak.value = perfectDaysStats.currentStreak
            hasEverCompleted.value = false // reset so fresh completion triggers animation
        }
    }

    // Animate particle flying from progress bar to streak chip
    LaunchedEffect(animatedProgress) {
        // Needs the animated fill as well as the real value at full, so the burst waits until the
        // bar is visibly filled. total > 0 excludes the 0/0 case.
        if (animatedProgress >= 1f && rawProgress >= 1f && total > 0) {
            if (hasEverCompleted.value) {
                // Already completed — reset, no cascade
                energyProgress.snapTo(0f)
            } else {
                // Snapping to 0 first makes every run start from the bar end.
                energyProgress.snapTo(0f)
                // Both children run concurrently in the effect's scope. A change in
                // animatedProgress cancels the effect and both children together.
                launch {
                    energyProgress.animateTo(
                        targetValue = 1f,
                        animationSpec = keyframes {
                            // Keyframes over 1100 ms: a quick start to 0.15 by 120 ms, a long
                            // eased stretch to 0.72 by 900 ms, then arrival at 1 at 1100 ms.
                            durationMillis = 1100
                            0f at 0 using FastOutSlowInEasing
                            0.15f at 120
                            0.72f at 900 using FastOutSlowInEasing
                            1f at 1100
                        }
                    )
                    // Once arrived, it returns to the inactive value.
                    energyProgress.snapTo(0f)
                }
                launch {
                    // 950 ms falls between the 900 ms keyframe and arrival at 1100 ms, so the 400
                    // ms pulse starts as the energy nears the chip.
                    delay(950)
                    // Reads the streak current after the delay, not the one captured at launch.
                    // With a streak of 0 the pulse is skipped, but the count and flag are still
                    // updated.
                    if (latestStreak.value >= 1) {
                        streakScaleFactor.animateTo(targetValue = 1.3f, animationSpec = tween(170, easing = FastOutSlowInEasing))
                        streakScaleFactor.animateTo(targetValue = 1f, animationSpec = tween(230, easing = FastOutSlowInEasing))
                    }
                    displayedStreak.value = latestStreak.value
                    // Set last, so if the effect is cancelled during the delay the flag stays
                    // false and a later full fill can play the burst again.
                    hasEverCompleted.value = true
                }
            }
        } else {
            // Any state other than complete snaps the burst and pulse back to rest, cutting off
            // one in progress.
            energyProgress.snapTo(0f)
            streakScaleFactor.snapTo(1f)
        }
    }

    // Same condition the streak effect uses, so the glow, the banner and the rollback agree.
    val isCompleteForTheDay = rawProgress >= 1f && total > 0
    // Crossfades the border glow over 600 ms to green on completion, and back to the supplied
    // colour otherwise.
    val displayGlowColor = animateColorAsState(
        targetValue = if (isCompleteForTheDay) successGreen else progressGlowColor,
        animationSpec = tween(durationMillis = 600)
    ).value

    // A long press calls the same callback as a tap.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 6.dp)
            .animatedGlowingBorder(displayGlowColor, 20.dp, 2.dp, displayGlowColor)
            .combinedClickable(onClick = onClick, onLongClick = onClick)
            .testTag("today_progress_card"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {

        // ── FULL-CARD COORDINATE HOST: overlay matches full card bounds ─────
        // Host fills the entire card so the flying overlay can reach the streak chip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { parentCoordinatesRef.value = it },
            contentAlignment = Alignment.TopStart
        ) {
        // The padding sits inside the host Box, so the measured bar and chip positions include
        // this 14/12 dp inset.
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // weight(1f) gives the bar whatever width the chip leaves in the row.
                Box(Modifier
                    .weight(1f)
                    .height(36.dp)
                    .onGloballyPositioned { coords ->
                        parentCoordinatesRef.value?.let { parent ->
                            val pos = parent.localPositionOf(coords, Offset.Zero)
                            // localPositionOf turns the bar's position into host coordinates.
                            // Until the host has reported, the let skips and no rectangle is
                            // stored.
                            barRectState.value = pos to coords.size.toSize()
                        }
                    }
                    .clip(RoundedCornerShape(18.dp))
                    .background(appCard)
                    .border(1.dp, appBorder, RoundedCornerShape(18.dp)), contentAlignment = Alignment.CenterStart) {
                    // Progress fill
                    if (animatedProgress > 0f) {
                        // Clamping keeps the fillMaxWidth fraction within 0..1 even if progress
                        // exceeds 1.
                        val fraction = animatedProgress.coerceIn(0f, 1f)
                        // Drawn before the centred text, so the label stays on top of the fill.
                        Box(Modifier.fillMaxHeight().fillMaxWidth(fraction).clip(RoundedCornerShape(18.dp)).background(successGreen))
                    }
                    // Text centre
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The percentage is truncated and taken from the real value, not the
                        // animated one, so 2 of 3 shows 66% while the bar is still filling.
                        Text(text = "$summaryText (${(rawProgress * 100f).toInt()}%)", color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                    }
                }

                // ── STREAK CHIP ──────────────────────────────────────────────────────────
                // Plain outline when there is no streak; thicker flame-coloured outline when streak >= 1.
                Box(modifier = Modifier
                    .onGloballyPositioned { coords ->
                        parentCoordinatesRef.value?.let { parent ->
                            val pos = parent.localPositionOf(coords, Offset.Zero)
                            // Measured the same way as the bar, giving the overlay its target
                            // rectangle in host coordinates.
                            chipRectState.value = pos to coords.size.toSize()
                        }
                    }
                    .border(
                        width = if (displayedStreak.value >= 1) 1.5.dp else 1.dp,
                        color = if (displayedStreak.value >= 1) perfectStreakFlame else appBorder,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .background(appCard)
                    .padding(horizontal = 10.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        Icon(
                            imageVector = Icons.Default.LocalFireDepartment,
                            contentDescription = "Perfect Days Streak",
                            modifier = Modifier.size(20.dp),
                            tint = if (displayedStreak.value > 0) perfectStreakFlame else textSecondary.copy(alpha = 0.4f)
                        )
                        // scale only changes how the text is drawn, not its layout size, so the
                        // 1.3 pulse does not shift the row.
                        Text("${displayedStreak.value}d", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.scale(streakScaleFactor.value))
                    }
                }
            }
            // ── COMPLETION CELEBRATION BANNER ──────────────────────────

            if (isCompleteForTheDay) {
                // The banner appears as soon as the real value is complete, without waiting for
                // the fill or the burst.
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(successGreen.copy(alpha = 0.12f))
                        .border(0.8.dp, successGreen.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "✨ ${tr(language,
                            "Fantastisch! Alle Gewohnheiten für heute gemeistert",
                            "ფანტასტიკურია! დღევანდელი ყველა ჩვევა შესრულებულია",
                            "太棒了！今天的所有习惯均已完成",
                            "Fantastic! All habits crushed for today")}",
                        color = successGreen,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

            // ── FLYING ENERGY OVERLAY: from the progress bar to the streak chip ────
            TodayProgressEnergyOverlay(
                energyVal = energyProgress.value,
                progressBarPos = barRectState.value,
                streakChipPos = chipRectState.value,
                modifier = Modifier.matchParentSize()
            )
        }
    }
}
