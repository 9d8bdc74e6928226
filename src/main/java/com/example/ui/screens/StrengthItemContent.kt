/*
 * Renders the strength card as a lazy list item. Each composition runs a keyed effect that
 * animates an Animatable toward the current strength. It then passes the animated value, the raw
 * state and a threshold-based accent color into StrengthCardBody inside a bordered card. A
 * saveable flag makes the long fill-from-zero play once; later changes use a short transition.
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
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.successGreen

private class StrengthItemContent(
    private val strength: State<Int>,
    private val accentColor: Color,
    private val language: String,
    private val activeExplanation: MutableState<Pair<String, String>?>,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(scope) {
            // rememberSaveable keeps the flag across configuration changes and state restoration,
            // so the 800 ms fill is not replayed after, for example, a rotation.
            val hasAnimatedStatsStrength = rememberSaveable { mutableStateOf(false) }
            val animStrength = remember {
                // If the flag is already set, the card starts at the current strength instead of 0
                // and does not flash empty before the effect runs.
                Animatable(if (hasAnimatedStatsStrength.value) strength.value.toFloat() else 0f)
            }
            val strengthValue = strength.value
            // Keyed on the raw value, so each change cancels any running animation and starts a
            // new one from wherever animStrength currently is.
            LaunchedEffect(strengthValue) {
                if (hasAnimatedStatsStrength.value) {
                    // Value change after the initial animation — short transition
                    animStrength.animateTo(strength.value.toFloat(), tween(300, easing = FastOutSlowInEasing))
                } else {
                    // First entry — play the arc-fill from 0
                    animStrength.snapTo(0f)
                    animStrength.animateTo(strength.value.toFloat(), tween(800, easing = FastOutSlowInEasing))
                    hasAnimatedStatsStrength.value = true
                }
            }
            // Reading the value here recomposes the card on every animation frame.
            val animatedStrength = animStrength.value
            val strengthAccentColor = remember(strengthValue) {
                when {
                    // The thresholds use the target value, not the animated one: 34 gives red, 35
                    // to 69 yellow, 70 and above green. The accent therefore switches at once
                    // instead of partway through the animation.
                    strengthValue < 35 -> habitRed
                    strengthValue < 70 -> habitYellow
                    else -> successGreen
                }
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, appBorder, RoundedCornerShape(22.dp)),
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(
                    containerColor = appCard,
                ),
            ) {
                StrengthCardBody(
                    accentColor = accentColor,
                    language = language,
                    activeExplanation = activeExplanation,
                    animatedStrength = animatedStrength,
                    strengthAccentColor = strengthAccentColor,
                    strength = strength,
                )
            }
        }
    }
}
