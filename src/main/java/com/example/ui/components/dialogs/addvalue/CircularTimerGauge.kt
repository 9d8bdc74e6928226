/*
 * Draws the focus-timer dial: a 240 dp box that layers CircularTimerGaugeCanvas under a time
 * readout and a status line. The sweep fraction for the canvas is derived from the seconds passed
 * in, and one infinite transition pulses the glow alpha and scale. Taps and drags are turned into
 * a whole number of minutes by their angle and reported upward. The dial keeps no duration of its
 * own, so the face moves only once the caller passes new seconds back in.
 */
package com.example.ui.components.dialogs.addvalue

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.example.tr
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Focus-timer dial. While unlocked it is a 60-minute face: a tap or drag sets the duration to the
 * minute under the finger (1..60) through onAdjustManualSeconds. While locked (a session runs or
 * is paused) the arc shows the part of totalSeconds that is left.
 */
@Composable
fun CircularTimerGauge(
    displaySeconds: Int,
    totalSeconds: Int,
    isTimerRunning: Boolean,
    isLocked: Boolean,
    language: String,
    onAdjustManualSeconds: (Int) -> Unit,
) {
    val glow = rememberInfiniteTransition(label = "timer_glow")
    // Both animations run 1400 ms and reverse, so alpha (0.25 to 0.55) and scale (0.6 to 0.9) rise
    // and fall in step.
    val glowAlpha by glow.animateFloat(0.25f, 0.55f, infiniteRepeatable(tween(1400), RepeatMode.Reverse), label = "timer_glow_alpha")
    val glowScale by glow.animateFloat(0.6f, 0.9f, infiniteRepeatable(tween(1400), RepeatMode.Reverse), label = "timer_glow_scale")
    // When locked, 900 s left of 1500 gives 0.6, and a zero total gives 0 instead of dividing by
    // zero. When unlocked, the face spans one hour, so 1500 s gives about 0.42, capped at 1.
    val sweep = if (isLocked) {
        if (totalSeconds > 0) displaySeconds.toFloat() / totalSeconds else 0f
    } else {
        (displaySeconds / 3600f).coerceAtMost(1f)
    }
    // pointerInput(Unit) never restarts, so its handlers keep their first closures; these holders
    // let them read the current lock flag and callback.
    val locked by rememberUpdatedState(isLocked)
    val onAdjust by rememberUpdatedState(onAdjustManualSeconds)
    // Angle clockwise from 12 o'clock; each of the 60 ticks is one minute.
    fun setFrom(pos: Offset, size: IntSize) {
        // While a session is running or paused, touches are ignored.
        if (locked) return
        // dx comes first and dy is flipped because screen y grows downward; the result lies in
        // -180..180 degrees.
        val deg = Math.toDegrees(atan2((pos.x - size.width / 2f).toDouble(), (size.height / 2f - pos.y).toDouble()))
        // Adding 360 and taking the remainder maps the angle to 0..360, and six degrees make one
        // minute. A touch at 9 o'clock gives -90, then 270, then 45 minutes. Angles near 12 round
        // to 0 or 60, and both become 60, so the range is 1..60.
        val minutes = (((deg + 360) % 360) / 6).roundToInt().let { if (it == 0) 60 else it }
        onAdjust(minutes * 60)
    }

    // Taps and drags each get their own pointerInput, so each gesture is detected independently.
    Box(
        modifier = Modifier
            .size(240.dp)
            .testTag("focus_timer_gauge")
            .pointerInput(Unit) { detectTapGestures { setFrom(it, size) } }
            .pointerInput(Unit) { detectDragGestures { change, _ -> setFrom(change.position, size) } },
        contentAlignment = Alignment.Center
    ) {
        CircularTimerGaugeCanvas(
            sweepFraction = sweep,
            isTimerRunning = isTimerRunning,
            hasActiveSession = isLocked,
            glowAlpha = glowAlpha,
            glowScale = glowScale,
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Negative values show as zero. Example: 3725 s reads 1:02:05, while 125 s reads
            // 02:05.
            val s = displaySeconds.coerceAtLeast(0)
            Text(
                if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.displaySmall
            )
            // Running takes priority, and a locked timer that is not running reads as paused.
            Text(
                when {
                    isTimerRunning -> tr(language, "Fokus läuft", "ფოკუსი მიმდინარეობს", "专注中", "Focusing", "Concentration")
                    isLocked -> tr(language, "Pausiert", "შეჩერებულია", "已暂停", "Paused", "En pause")
                    else -> tr(language, "Ziehen zum Einstellen", "გადაათრიეთ დასაყენებლად", "拖动以设置", "Drag to set", "Glisser pour régler")
                },
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
