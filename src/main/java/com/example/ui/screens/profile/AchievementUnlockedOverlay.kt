/*
 * Shows a full-screen dialog announcing an unlocked achievement, with a card built by
 * AchievementCardContent. It plays completion feedback once per achievement and starts a one-shot
 * scale animation, a saturation animation and an endlessly pulsing glow, then hands their values
 * to the card. E-ink mode switches to a light scrim, hides the confetti and uses a dark solid
 * border instead of translucent violet.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.data.UnlockedAchievementInfo
import com.example.ui.components.FeedbackHelper
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet

import kotlinx.coroutines.launch

/**
 * onDismiss serves both the dialog's own dismiss request and the card; onClaimReward defaults to
 * null and is only forwarded to the card.
 */
@Composable
fun AchievementUnlockedOverlay(
    achievement: UnlockedAchievementInfo,
    language: String,
    onDismiss: () -> Unit,
    onClaimReward: ((Int) -> Unit)? = null
) {
    val ctx = LocalContext.current

    // ── FEEDBACK ─────────────────────────────────────────────────────────────
    LaunchedEffect(achievement) {
        // Keyed on achievement, so the feedback replays if a different achievement is passed to
        // the same overlay.
        FeedbackHelper.playCompletionFeedback(ctx, true)
    }

    // ── ANIMAÇÕES ─────────────────────────────────────────────────────────────
    val scaleAnim = remember { Animatable(0.3f) }
    // Both glow values come from one transition with identical 1200 ms reversing specs, so the
    // scale and alpha pulses stay in step.
    val glowTransition = rememberInfiniteTransition(label = "achievement_glow")
    val glowScale by glowTransition.animateFloat(
        initialValue = 1.0f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow_scale"
    )
    val glowAlpha by glowTransition.animateFloat(
        initialValue = 0.4f,
        targetValue = 0.85f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow_alpha"
    )

    // Saturação Dinâmica
    val saturationState = remember { mutableStateOf(0f) }
    // The Animatable and the plain state are passed together to runSaturationAnimation, and only
    // saturationState reaches the card.
    val saturationAnim = remember { Animatable(0f) }

    // Keyed on Unit, so the animations start once when the overlay enters composition and are not
    // restarted when achievement changes; both run concurrently in the effect's scope and are
    // cancelled with it.
    LaunchedEffect(Unit) {
        launch { runScaleAnimation(scaleAnim) }
        launch { runSaturationAnimation(saturationAnim, saturationState) }
    }

    val eInk = LocalEInkMode.current

    // Turning off the platform default width lets the Box below cover the whole window instead of
    // a centred dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (eInk) Color.White.copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.75f)),
            contentAlignment = Alignment.Center
        ) {
            // CONFETES ATIVADOS APENAS NO MODO COLORIDO
            if (!eInk) {
                ConfettiCanvas(modifier = Modifier.fillMaxSize())
            }

            // The card takes 90% of the width, then the 16 dp padding is applied inside that
            // share.
            Card(
                modifier = Modifier
                    .fillMaxWidth(0.90f)
                    .padding(16.dp),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(
                    containerColor = AppCard
                ),
                border = BorderStroke(2.dp, if (eInk) Color(0xFF111115) else PrimaryViolet.copy(alpha = 0.8f))
            ) {
                // saturationState is passed as the state object, not its current value, so the
                // saturation value is read inside the card content rather than here.
                AchievementCardContent(
                    language = language,
                    eInk = eInk,
                    achievement = achievement,
                    onDismiss = onDismiss,
                    glowScale = glowScale,
                    glowAlpha = glowAlpha,
                    scaleAnim = scaleAnim,
                    saturationAmount = saturationState,
                    onClaimReward = onClaimReward
                )
            }
        }
    }
}
