/*
 * Overlays its parent with a violet speech bubble and a down arrow that bob up and down without
 * end, aiming at the add button in the bottom bar. The caller decides when the hint is shown.
 * Tapping the bubble calls onDismiss, and the rest of the full-size overlay has no click handler.
 * The text comes from tr for the given language.
 */
package com.example.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.primaryViolet

/**
 * After onboarding, with no habits yet: a bubble over the bottom bar's + button (the second of
 * its four slots) that bounces towards it. A tap on the bubble hides it.
 */
@Composable
fun CreateFirstHabitArrowHint(language: String, onDismiss: () -> Unit) {
    // The value animates from 0 to 10 over 600ms and then reverses, so one full down-and-back
    // swing takes 1.2s. It is used as translationY, which is in pixels, not dp.
    val bounce by rememberInfiniteTransition(label = "hintBounce").animateFloat(
        initialValue = 0f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "hintOffset"
    )
    // A full-size box lets the bias alignment place the bubble relative to the whole area the
    // parent gives.
    Box(modifier = Modifier.fillMaxSize()) {
        // A horizontal bias of -0.25 puts the column's centre at (1 + -0.25) / 2 = 37.5% of the
        // width. That is the middle of the second of four equal slots, which spans 25% to 50%. A
        // vertical bias of 1 pins it to the bottom. graphicsLayer moves only the drawing, so the
        // layout position stays fixed while the bubble bounces.
        Column(
            modifier = Modifier
                .align(BiasAlignment(-0.25f, 1f))
                // Today's content runs under the 80dp bottom bar, so the bubble sits above it.
                .padding(bottom = 88.dp)
                .graphicsLayer { translationY = bounce }
                .clickable(onClick = onDismiss)
                .testTag("create_first_habit_hint"),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The background is applied before the padding, so the padding lies inside the violet
            // fill.
            Text(
                text = tr(language, "Erstelle deine erste Gewohnheit!", "შექმენით თქვენი პირველი ჩვევა!", "创建你的第一个习惯！", "Create your first habit!"),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .background(primaryViolet, RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            )
            // The arrow uses the same violet and sits under the bubble, pointing down at the
            // button.
            Icon(Icons.Default.ArrowDownward, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(32.dp))
        }
    }
}
