/*
 * Shows the strength score in a full-width card whose border color follows the score. A saveable
 * flag records whether the first entry animation has run. An Animatable holds the displayed
 * number, and a LaunchedEffect keyed on the score and on E-Ink mode moves it. On each
 * recomposition the current animated value, the raw state and a color banded from the target score
 * are handed to OverallStatsCardContent.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.AppCard
import com.example.ui.theme.HabitRed
import com.example.ui.theme.HabitYellow
import com.example.ui.theme.SuccessGreen

@Composable internal fun LazyItemScope.OverallStatsStrengthItem(
    isEInk: Boolean,
    strength: androidx.compose.runtime.State<Int>,
    accentColor: Color,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>
) {
    // Saveable, so after the intro has run once the score does not replay from 0 when the item is
    // restored, for example after scrolling back.
    var hasAnimatedStrength by rememberSaveable { mutableStateOf(false) }
    // Starts at the current score if the intro already ran, so a restored item never shows 0
    // before the effect runs.
    val animStrength = remember { Animatable(if (hasAnimatedStrength) strength.value.toFloat() else 0f) }
    // 電子墨水屏直接跳到目標值；首次顯示從 0 開始動畫，之後只做短動畫。
    LaunchedEffect(strength.value, isEInk) {
        if (isEInk) {
            animStrength.snapTo(strength.value.toFloat())
            hasAnimatedStrength = true
        } else if (hasAnimatedStrength) {
            animStrength.animateTo(strength.value.toFloat(), tween(300, easing = FastOutSlowInEasing))
        } else {
            // Snapping to 0 first clears whatever value the Animatable was created with, so the
            // 800 ms intro always rises from 0.
            animStrength.snapTo(0f)
            animStrength.animateTo(strength.value.toFloat(), tween(800, easing = FastOutSlowInEasing))
            hasAnimatedStrength = true
        }
    }
    // Below 35 gives red, 35 to 69 yellow, and 70 and above green, so 34 gives HabitRed and 70
    // gives SuccessGreen. It is keyed on the target score rather than the animated value, so the
    // color changes at once.
    val strengthColor = remember(strength.value) { if (strength.value < 35) HabitRed else if (strength.value < 70) HabitYellow else SuccessGreen }
    val baseCardColor = AppCard
    // On E-Ink the border is a fixed near-black and ignores the score band.
    val animatedBorderColor = if (isEInk) Color(0xFF111115) else strengthColor.copy(alpha = 0.85f)
    Card(
        modifier = Modifier.fillMaxWidth().border(2.dp, animatedBorderColor, RoundedCornerShape(22.dp)),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = baseCardColor),
        content = {
            OverallStatsCardContent(isEInk = isEInk, accentColor = accentColor, strengthColor = strengthColor, language = language, activeExplanation = activeExplanation, currentStrengthValue = animStrength.value, strength = strength)
        }
    )
}
