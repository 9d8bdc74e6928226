package com.example.ui.screens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.example.data.AchievementEvaluator
import com.lanvavex.habits.R

/**
 * The badge of an achievement tier: arrows in a target for completions, rings round a calendar for
 * perfect days, a flame in the tier's metal for habit streaks and a gift for rewards. Locked badges
 * are grey and faded.
 */
@Composable
fun AchievementBadge(type: String, tier: String, isUnlocked: Boolean, modifier: Modifier = Modifier) {
    val badgeModifier = if (isUnlocked) modifier else modifier.alpha(0.45f).saturation(0f)
    when (type) {
        "COMPLETIONS" -> TargetWithArrowsIcon(AchievementEvaluator.COMPLETION_TIERS.indexOfFirst { it.tier == tier } + 1, badgeModifier)
        "PERFECT_DAYS" -> CalendarWithRingsIcon(AchievementEvaluator.PERFECT_DAYS_TIERS.indexOfFirst { it.tier == tier } + 1, badgeModifier)
        "STREAK" -> Icon(painterResource(R.drawable.ic_fire), null, badgeModifier, tint = streakTierColor(tier))
        else -> Box(badgeModifier, contentAlignment = Alignment.Center) { Text("🎁", fontSize = 24.sp) }
    }
}

internal fun streakTierColor(tier: String) = when (tier) {
    "WOOD" -> Color(0xFF8D6E63)
    "BRONZE" -> Color(0xFFCD7F32)
    "SILVER" -> Color(0xFFB0BEC5)
    "GOLD" -> Color(0xFFFFC107)
    else -> Color(0xFF4FC3F7)
}

/** Draws the content with its colours saturated by [amount]: 0 is grey, 1 unchanged. */
internal fun Modifier.saturation(amount: Float) = drawWithContent {
    val paint = Paint().apply { colorFilter = ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(amount) }) }
    drawIntoCanvas { canvas ->
        canvas.saveLayer(Rect(0f, 0f, size.width, size.height), paint)
        drawContent()
        canvas.restore()
    }
}
