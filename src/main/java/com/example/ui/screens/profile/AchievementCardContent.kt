/*
 * Renders the card shown when an achievement is unlocked, and supplies two suspend functions that
 * a caller runs to animate its badge. The caller owns both the scale Animatable and the saturation
 * MutableState: runScaleAnimation drives the former to 1, and runSaturationAnimation copies its
 * own progress into the latter. AchievementCardContent reads both to size and colour the badge.
 * Glow scale and alpha arrive as plain floats. An e-ink flag swaps the violet accent for
 * near-black and drops the glow.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.UnlockedAchievementInfo
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

// The badge springs from its small start size to full size.
internal suspend fun runScaleAnimation(scaleAnim: Animatable<Float, AnimationVector1D>) {
    // animateTo suspends until the bouncy, low-stiffness spring settles at 1, so an awaiting
    // caller resumes only after the overshoot has died down. Starting another animation on the
    // same Animatable cancels this one.
    scaleAnim.animateTo(1f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow))
}

// The badge's colours fade in from grey; every frame is written to the state the card reads.
internal suspend fun runSaturationAnimation(saturationAnim: Animatable<Float, AnimationVector1D>, saturationState: MutableState<Float>) {
    // The 300 ms delay plus the 1200 ms tween means full colour arrives about 1.5 s after the
    // call. Inside the block, value is the Animatable's current value; it is copied because the
    // card reads saturation only from the MutableState.
    saturationAnim.animateTo(1f, tween(1200, delayMillis = 300)) { saturationState.value = value }
}

/**
 * Body of the unlocked-achievement card: badge with glow, title, habit, description, the reward
 * that comes with it and the buttons. Claiming is offered only for an achievement with a reward id
 * when the caller handles it.
 */
@Composable
fun AchievementCardContent(
    language: String,
    eInk: Boolean,
    achievement: UnlockedAchievementInfo,
    onDismiss: () -> Unit,
    glowScale: Float,
    glowAlpha: Float,
    scaleAnim: Animatable<Float, AnimationVector1D>,
    saturationAmount: MutableState<Float>,
    onClaimReward: ((Int) -> Unit)?
) {
    // The same accent colours the header text, the reward box and the dismiss button.
    val accent = if (eInk) Color(0xFF111115) else PrimaryViolet
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            tr(language, "ERFOLG FREIGESCHALTET!", "მიღწევა განბლოკილია!", "成就已解锁！", "ACHIEVEMENT UNLOCKED!", "SUCCÈS DÉBLOQUÉ !"),
            color = accent,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(16.dp))
        // The 140dp box centres the 110dp glow and the 96dp badge on top of each other. Box draws
        // its children in order, so the badge paints over the glow.
        Box(modifier = Modifier.size(140.dp), contentAlignment = Alignment.Center) {
            if (!eInk) {
                // Scale and alpha go through graphicsLayer, so per-frame changes to glowScale and
                // glowAlpha redraw the layer without re-measuring. The radial gradient fades from
                // violet at the centre to transparent at the edge.
                Box(
                    Modifier
                        .size(110.dp)
                        .graphicsLayer { scaleX = glowScale; scaleY = glowScale; alpha = glowAlpha }
                        .background(Brush.radialGradient(listOf(PrimaryViolet, Color.Transparent)), CircleShape)
                )
            }
            // isUnlocked is fixed to true, so AchievementBadge skips its own grey-and-fade
            // treatment and colour is left to the saturation modifier: 0 draws the badge grey and
            // 1 in full colour. The scale is read inside the graphicsLayer lambda, so updates
            // reach only the layer. saturationAmount.value is read during composition, so each
            // change recomposes the card.
            AchievementBadge(
                achievement.type,
                achievement.tier,
                isUnlocked = true,
                modifier = Modifier
                    .size(96.dp)
                    .graphicsLayer { scaleX = scaleAnim.value; scaleY = scaleAnim.value }
                    .saturation(saturationAmount.value)
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            achievement.title,
            color = TextPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )
        // With no habit name, no line is drawn. A missing habit colour is passed to getColor as an
        // empty string, and e-ink ignores the colour altogether.
        achievement.habitName?.let { name ->
            Text(
                name,
                color = if (eInk) TextPrimary else HabitIconMapping.getColor(achievement.habitColor ?: ""),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            achievement.description,
            color = TextSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        // The reward box needs rewardText. Inside it, a null or blank rewardDescription is left
        // out.
        achievement.rewardText?.let { rewardText ->
            Spacer(Modifier.height(16.dp))
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = accent.copy(alpha = 0.12f),
                border = BorderStroke(1.dp, accent.copy(alpha = 0.5f))
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("🎁 $rewardText", color = TextPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    achievement.rewardDescription?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = TextSecondary, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
                    }
                    Spacer(Modifier.height(6.dp))
                    Text(
                        tr(
                            language,
                            "Du hast diese Belohnung freigeschaltet! Du findest sie jederzeit unter Meilenstein-Belohnungen auf der Statistik-Seite und kannst sie dort einlösen.",
                            "თქვენ განბლოკეთ ეს ჯილდო! მისი ნახვა და გამოყენება ნებისმიერ დროს შეგიძლიათ სტატისტიკის გვერდზე, ეტაპების ჯილდოებში.",
                            "你解锁了这个奖励！你可以随时在统计页面的里程碑奖励中查看并兑换。",
                            "You unlocked this reward! You can view and redeem it anytime in Milestone Rewards on the Statistics page.",
                            "Vous avez débloqué cette récompense ! Vous pouvez la consulter et l'utiliser à tout moment dans les Récompenses de jalon sur la page Statistiques."
                        ),
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        // Copying the id into a local val lets the null check smart-cast it, so the click lambda
        // passes a non-null Int. The claim button does not depend on rewardText: an id together
        // with a handler shows the button even when no reward box is drawn.
        val rewardId = achievement.milestoneRewardId
        if (rewardId != null && onClaimReward != null) {
            Button(
                onClick = { onClaimReward(rewardId) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = if (eInk) accent else SuccessGreen)
            ) {
                Text(
                    tr(language, "Als eingelöst markieren ✓", "გამოყენებულად მონიშვნა ✓", "标记为已兑换 ✓", "Mark as Redeemed ✓", "Marquer comme utilisé ✓"),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The dismiss button is always shown, below the claim button whenever that one appears.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = accent)
        ) {
            AchievementUnlockedButtonLabel(language)
        }
    }
}
