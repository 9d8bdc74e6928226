/*
 * Builds the profile tab's achievement cards: a section header, a card for one global tier, and a
 * card listing one habit's streak trophies. Both achievement cards wrap their content in the
 * private AchievementCard frame. Each turns its raw numbers into a fraction from 0 to 1 and hands
 * it to a LaunchedEffect, which drives a remembered Animatable. The progress bar reads that
 * Animatable, not the raw fraction. E-ink mode, read from localEInkMode, swaps accent colours for
 * textPrimary throughout.
 */
package com.example.ui.screens.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.AchievementEvaluator
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitYellow
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Section title with its icon and an info button that asks for the section's explanation. */
@Composable
fun CategoryHeader(
    title: String,
    icon: Painter,
    accentColor: Color,
    explanationTitle: String,
    explanationDescription: String,
    onShowExplanation: (title: String, description: String) -> Unit
) {
    // The title's weight(1f) takes the remaining width, which pushes the info button to the row's
    // end whatever the title's length.
    Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // In e-ink mode the icon is drawn in textPrimary rather than the section's accent colour.
        Icon(icon, null, Modifier.size(22.dp), tint = if (localEInkMode.current) textPrimary else accentColor)
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f)
        )
        // The button only hands the two explanation strings back through onShowExplanation; the
        // caller decides how to present them.
        IconButton(onClick = { onShowExplanation(explanationTitle, explanationDescription) }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Default.Info, "Info", Modifier.size(20.dp), tint = textSecondary)
        }
    }
}

/** A completions or perfect-days tier: badge, texts and the progress toward it. */
@Composable
fun GlobalAchievementCard(
    achievementType: String,
    tier: String,
    title: String,
    description: String,
    targetValue: Int,
    currentValue: Int,
    isUnlocked: Boolean,
    language: String
) {
    val isEInk = localEInkMode.current
    // For example, 30 of 50 completions gives 0.6. A current value above the target, such as 60 of
    // 50, is clamped to 1.
    val progressFraction = (currentValue.toFloat() / targetValue).coerceIn(0f, 1f)
    // Neither value is keyed, so both survive recomposition of this card. The animation state is
    // kept while the numbers change.
    val animAchieveFraction = remember { Animatable(0f) }
    val hasAnimatedAchieveProgress = remember { mutableStateOf(false) }
    // The effect restarts only when the fraction or the e-ink flag changes, passing the Animatable
    // and the shared flag to the animation helper.
    LaunchedEffect(progressFraction, isEInk) {
        animateGlobalAchievementProgress(isEInk, animAchieveFraction, progressFraction, hasAnimatedAchieveProgress)
    }
    AchievementCard(isEInk) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            AchievementBadge(achievementType, tier, isUnlocked, Modifier.size(56.dp))
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        title,
                        color = if (isUnlocked) textPrimary else textSecondary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        modifier = Modifier.weight(1f)
                    )
                    // Shows the translated "Unlocked" label once reached; otherwise shows the raw
                    // counts, such as "30 / 50".
                    Text(
                        if (isUnlocked) tr(language, "Freigeschaltet", "განბლოკილია", "已解锁", "Unlocked", "Débloqué")
                        else "$currentValue / $targetValue",
                        color = if (isUnlocked && !isEInk) habitYellow else textSecondary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                Text(description, color = textSecondary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
                // The lambda reads the Animatable on each draw, so the bar follows the animation
                // rather than jumping to progressFraction.
                LinearProgressIndicator(
                    progress = { animAchieveFraction.value },
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                    color = if (isEInk) textPrimary else if (isUnlocked) habitYellow else primaryViolet,
                    trackColor = progressTrack
                )
            }
        }
    }
}

/**
 * One habit's streak trophies. ProfileScreen hands in the habit's display colour as tierColor and
 * its icon key as tierName; streak is the habit's longest streak.
 */
@Composable
fun HabitStreakAchievementCard(
    habitId: Int,
    habitName: String,
    tierColor: Color,
    tierName: String,
    streak: Int,
    language: String
) {
    val context = LocalContext.current
    val isEInk = localEInkMode.current
    val tiers = AchievementEvaluator.STREAK_TIERS
    // Progress toward the next tier; full once every tier is reached.
    val nextTarget = tiers.firstOrNull { streak < it.target }?.target
    // Progress is measured from zero, not from the previous tier. If the next target is 14 and the
    // streak is 10, the fraction is 10/14 ≈ 0.71, not (10−7)/(14−7).
    val progressFraction = if (nextTarget == null) 1f else streak.toFloat() / nextTarget
    // Keyed on habitId, so a different habit shown in this slot starts again from 0 with an unset
    // animation flag. It does not inherit the old bar.
    val animStreakFraction = remember(habitId) { Animatable(0f) }
    val hasAnimatedStreakProgress = remember(habitId) { mutableStateOf(false) }
    // habitId is a key too, so switching habits restarts the animation even when the new fraction
    // happens to equal the old one.
    LaunchedEffect(habitId, progressFraction, isEInk) {
        animateHabitStreakProgress(isEInk, animStreakFraction, progressFraction, hasAnimatedStreakProgress)
    }
    AchievementCard(isEInk) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // tierName is used as the icon key passed to HabitIconMapping.getIcon; tierColor
                // tints it unless e-ink mode is on.
                Icon(HabitIconMapping.getIcon(tierName), null, Modifier.size(28.dp), tint = if (isEInk) textPrimary else tierColor)
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        habitName,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        tr(
                            language,
                            "Längste Serie: $streak Tage",
                            "ყველაზე გრძელი სერია: $streak დღე",
                            "最长连续：$streak 天",
                            "Longest Streak: $streak Days",
                            "Plus longue série : $streak Jours"
                        ),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // SpaceBetween spreads the tier badges evenly across the card width, whatever the
            // number of tiers in STREAK_TIERS.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                tiers.forEach { tier ->
                    val isUnlocked = streak >= tier.target
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(onClick = HabitStreakToast(isUnlocked, context, language, tier.title(language), tier.target, streak))
                            .padding(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Every trophy uses the "STREAK" type with the tier's own tier value, so
                        // the badge varies only by tier and lock state.
                        AchievementBadge("STREAK", tier.tier, isUnlocked, Modifier.size(36.dp))
                        Text(
                            "${tier.target}",
                            color = if (isUnlocked) textPrimary else textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // The bar uses the habit's colour rather than the yellow or violet of the global
            // cards.
            LinearProgressIndicator(
                progress = { animStreakFraction.value },
                modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                color = if (isEInk) textPrimary else tierColor,
                trackColor = progressTrack
            )
        }
    }
}

// Same frame as the list's empty-state card: a 1.5dp near-black border in e-ink mode.
@Composable
private fun AchievementCard(isEInk: Boolean, content: @Composable ColumnScope.() -> Unit) {
    // The border modifier and the card use the same 16dp shape, so the outline follows the card's
    // corners. content is passed straight through as the card's ColumnScope body.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = if (isEInk) Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(16.dp)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        content = content
    )
}
