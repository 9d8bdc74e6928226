/*
 * Draws two Compose elements for habit days that break the regular schedule: a small badge that
 * marks a bonus or swapped day, and a full-width tappable row that removes that exception. The
 * badge takes its colors from the e-ink flag and from the luminance of the app background. The
 * button always uses the teal tint. Both get their text from tr, passing the language code and
 * five translations. Neither holds state, so the caller owns the flags and the removal action.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBg
import com.example.ui.theme.habitTeal
import com.example.ui.theme.habitYellow
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun HabitScheduleExceptionBadge(
    isBonusDay: Boolean,
    isSwappedDay: Boolean,
    language: String,
    modifier: Modifier = Modifier
) {
    val isEInk = LocalEInkMode.current
    // isLightBg is always false in e-ink mode. A luminance of 0.5 or more counts as light, so a
    // white background (luminance 1.0) switches the text to the darker fixed colors below.
    val isLightBg = !isEInk && (appBg.luminance() >= 0.5f)

    // Bonus wins when both flags are true. If neither flag is set, the function returns before it
    // emits anything, so no empty badge takes up layout space.
    val label = when {
        isBonusDay -> "★ " + tr(language, "Bonus", "ბონუსი", "奖励", "Bonus", "Bonus")
        isSwappedDay -> "⇄ " + tr(language, "Tausch", "გაცვლა", "调换", "Swapped", "Échangé")
        else -> return
    }

    val baseColor = if (isBonusDay) habitYellow else habitTeal
    // On a light background the base yellow or teal text is replaced by a fixed darker shade of
    // the same hue. E-ink mode overrides every other case with near-black.
    val badgeTextColor = when {
        isEInk -> Color(0xFF111115)
        isBonusDay && isLightBg -> Color(0xFF92400E)
        isSwappedDay && isLightBg -> Color(0xFF0F766E)
        else -> baseColor
    }

    // In e-ink mode the fill is opaque white and the border near-black, matching the text.
    // Otherwise the fill is the base color at 16% alpha and the border is the same color at 45%
    // alpha.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        color = if (isEInk) Color.White else baseColor.copy(alpha = 0.16f),
        border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else baseColor.copy(alpha = 0.45f))
    ) {
        // maxLines = 1 keeps the badge to a single row. The explicit 10.sp size and bold weight
        // override those values from labelSmall, and the rest of that style is kept.
        Text(
            text = label,
            color = badgeTextColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}

/**
 * The whole Surface is clickable and calls onRemoveException directly. isBonusDay only selects the
 * title wording, so any non-bonus call shows the undo-swap text.
 */
@Composable
fun HabitActionExceptionButton(
    language: String,
    isBonusDay: Boolean,
    onRemoveException: () -> Unit
) {
    Surface(
        onClick = onRemoveException,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("btn_remove_habit_exception_action"),
        shape = RoundedCornerShape(16.dp),
        color = habitTeal.copy(alpha = 0.12f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier.size(40.dp).background(habitTeal.copy(alpha = 0.2f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The icon has no content description because the title beside it already names
                // the action.
                Icon(Icons.Default.Undo, contentDescription = null, tint = habitTeal, modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column the width left over after the 40.dp icon circle and
            // the 14.dp spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (isBonusDay) {
                        tr(language, "Bonus-Tag entfernen", "ბონუს დღის წაშლა", "取消今日奖励日", "Remove Bonus Day", "Retirer le jour bonus")
                    } else {
                        tr(language, "Tag-Tausch rückgängig", "გაცვლის გაუქმება", "撤销日期调换", "Undo Day Swap", "Annuler l'échange")
                    },
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = textPrimary
                )
                // The subtitle is the same for bonus and swapped days.
                Text(
                    text = tr(language, "Gewohnheit zurück auf regulären Rhythmus setzen", "ჩვეულებრივ გრაფიკზე დაბრუნება", "恢复原定规律计划", "Restore regular schedule", "Revenir au rythme normal"),
                    style = MaterialTheme.typography.bodySmall,
                    color = textSecondary
                )
            }
        }
    }
}
