/*
 * Renders one habit row: a circular icon badge on the left, then a column holding the name, a
 * streak count, a status line and, for finishable habits, a bar showing total progress. Everything
 * it shows comes from its parameters and from the E-ink composition local, so the caller owns all
 * state and must pass a fresh stackTargetEffectProgress each frame for the pulse to animate. The
 * status text and its color are picked by two separate priority chains that do not test conditions
 * in the same order. In E-ink mode most colors become one fixed color, and the alpha values are
 * fixed instead of animated.
 */
package com.example.ui.components.habitrow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.getLocalizedUnit
import com.example.tr
import com.example.ui.theme.FailedRed
import com.example.ui.theme.HabitOrange
import com.example.ui.theme.HabitStreakFlame
import com.example.ui.theme.HabitYellow
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.lanvavex.habits.R
import kotlin.math.PI
import kotlin.math.sin

@Composable
fun HabitRowContent(
    habit: Habit,
    currentValue: Float,
    isCompleted: Boolean,
    isFailed: Boolean,
    isPaused: Boolean,
    isMinimalViable: Boolean,
    isWeeklyTargetReached: Boolean,
    weeklyLoggedCount: Int,
    weeklyTargetCount: Int,
    streak: Int,
    isNumerical: Boolean,
    habitColor: Color,
    checkboxScale: Float,
    isStackAuraActive: Boolean,
    stackTargetEffectProgress: Float,
    anchorCompleted: Boolean,
    totalAchievedValue: Float,
    language: String,
    modifier: Modifier = Modifier,
    isMonthlyTargetReached: Boolean = false,
    monthlyLoggedCount: Int = 0,
    monthlyTargetCount: Int = 0,
    isWeeklyNumeric: Boolean = false,
    weeklySum: Float = 0f,
    isMonthlyNumeric: Boolean = false,
    monthlySum: Float = 0f,
    isYearlyTargetReached: Boolean = false,
    yearlyLoggedCount: Int = 0,
    yearlyTargetCount: Int = 0,
    isYearlyNumeric: Boolean = false,
    yearlySum: Float = 0f,
    isSwappedDay: Boolean = false,
    swapReplacedDate: String? = null,
    isBonusDay: Boolean = false,
    isRest: Boolean = false
) {
    // Read once per composition; every later color choice branches on this flag, so a theme switch
    // recolors the whole row on the next recomposition.
    val isEink = LocalEInkMode.current
    // The two derived colors keep the E-ink substitution in one place, so branches further down
    // only choose between activeHabitColor and accentColor.
    val activeHabitColor = if (isEink) Color(0xFF111115) else habitColor
    val accentColor = if (isEink) Color(0xFF111115) else PrimaryViolet

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Premium Icon Box
        Box(
            modifier = Modifier
                .size(48.dp)
                .graphicsLayer {
                    // The aura look applies only when isStackAuraActive is set and the habit is
                    // not completed, failed, paused or resting; the same five-part test is
                    // repeated for background, border and tint, so a change to it must be made in
                    // all five places. The scale follows 1 + 0.12·sin(p·π): with p from 0 to 1 it
                    // is 1 at p=0, peaks at 1.12 at p=0.5 and falls back to 1 at p=1.
                    val pulseBounce = if (isStackAuraActive && !isCompleted && !isFailed && !isPaused && !isRest) {
                        1f + 0.12f * sin(stackTargetEffectProgress * PI.toFloat())
                    } else 1f
                    // The pulse is multiplied into checkboxScale instead of replacing it, so a
                    // caller's own scale animation still applies; since this is done in
                    // graphicsLayer, the 48dp layout size never changes and neighbours do not
                    // shift.
                    scaleX = checkboxScale * pulseBounce
                    scaleY = checkboxScale * pulseBounce
                }
                .background(
                    color = if (isStackAuraActive && !isCompleted && !isFailed && !isPaused && !isRest) {
                        // Outside E-ink the alpha moves linearly from 0.15 at p=0 to 0.22 at p=1,
                        // for example 0.185 at p=0.5; in E-ink it stays at 0.12.
                        accentColor.copy(
                            alpha = if (isEink) 0.12f
                            else 0.15f * (1f - stackTargetEffectProgress) + 0.22f * stackTargetEffectProgress
                        )
                    } else {
                        // Resting, completed, failed and paused rows all get this same faint fill;
                        // those states differ only in the status line.
                        activeHabitColor.copy(alpha = if (isEink) 0.08f else 0.15f)
                    },
                    shape = CircleShape
                )
                .border(
                    width = if (isStackAuraActive && !isCompleted && !isFailed && !isPaused && !isRest) {
                        // The aura ring is the thickest at 1.5dp; E-ink uses 1.2dp so the outline
                        // stays visible without color.
                        1.5.dp
                    } else if (isEink) 1.2.dp else 1.dp,
                    color = if (isStackAuraActive && !isCompleted && !isFailed && !isPaused && !isRest) {
                        accentColor
                    } else {
                        // In E-ink the border is fully opaque, because a half-alpha outline would
                        // be hard to see.
                        activeHabitColor.copy(alpha = if (isEink) 1f else 0.5f)
                    },
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon id is looked up through HabitIconMapping, and the habit name serves as its
            // content description.
            Icon(
                imageVector = com.example.ui.HabitIconMapping.getIcon(habit.icon),
                contentDescription = habit.name,
                modifier = Modifier.size(24.dp),
                tint = if (isStackAuraActive && !isCompleted && !isFailed && !isPaused && !isRest) {
                    accentColor
                } else {
                    activeHabitColor
                }
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // The weight lets this column take all the width left after the 48dp badge and the 16dp
        // spacer.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // weight(1f, fill = false) lets the name shrink and get an ellipsis when space
                // runs out, yet stay only as wide as its text, so the exception badge sits right
                // after the name and not at the far edge.
                Text(
                    text = habit.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = TextPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )

                // Bonus days and swapped days share one badge, and both flags are passed on;
                // swapReplacedDate is not used in this function.
                if (isSwappedDay || isBonusDay) {
                    com.example.ui.components.HabitScheduleExceptionBadge(
                        isBonusDay = isBonusDay,
                        isSwappedDay = isSwappedDay,
                        language = language
                    )
                }
            }
            Spacer(modifier = Modifier.height(2.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // The streak counter always shows, even when the streak is 0.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_fire),
                        contentDescription = "Habit Streak",
                        modifier = Modifier.size(15.dp),
                        tint = if (isEink) Color(0xFF111115) else HabitStreakFlame
                    )
                    Text(
                        text = streak.toString(),
                        style = MaterialTheme.typography.labelMedium,
                        color = TextSecondary,
                        fontWeight = FontWeight.Bold
                    )
                }

                // The first true branch wins. Paused beats everything, and the TIMES_WEEKLY,
                // TIMES_MONTHLY and TIMES_YEARLY frequencies are tested before isNumerical, so a
                // habit with one of those frequencies never uses the daily numeric form below. An
                // empty result hides both the separator dot and the status text.
                val subText = when {
                    isPaused -> tr(
                        language,
                        "Skipped",
                        "გამოტოვებული",
                        "已跳过",
                        "Skipped",
                        "Ignoré"
                    )
                    // Numeric period habits show the summed amount against the target, e.g.
                    // weeklySum 3.5 with target 10 and unit set gives "3.5 / 10 <unit>"; count
                    // habits show "logged/target", e.g. "2/4".
                    habit.frequency == "TIMES_WEEKLY" -> {
                        if (isWeeklyNumeric) {
                            // The modulo test prints whole floats without a decimal part: 3.0
                            // becomes "3", 2.5 stays "2.5". The same pattern is used for every
                            // value shown in this function.
                            val sumString = if (weeklySum % 1f == 0f) weeklySum.toInt().toString() else weeklySum.toString()
                            val targetString = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
                            // A blank unit adds nothing, so no trailing space is left after the
                            // target.
                            val unitText = if (habit.unit.isNotBlank()) " ${getLocalizedUnit(habit.unit, language)}" else ""
                            // Negative habits get a maximum prefix before the target, showing the
                            // target as an upper limit.
                            val prefix = if (habit.isNegative) tr(language, "max. ", "მაქს. ", "最多 ", "max ", "max ") else ""
                            "$sumString / $prefix$targetString$unitText"
                        } else {
                            val isDoneTodayWeekly = isCompleted
                            // Rest takes precedence over done-today, so a completed rest day shows
                            // only the rest note.
                            val restExt = if (isRest) {
                                " (${tr(language, "Ruhetag", "დასვენების დღე", "休息日", "Rest day", "Jour de repos")})"
                            } else if (isDoneTodayWeekly) {
                                " (${tr(language, "Heute erledigt", "დღეს შესრულდა", "今日已完成", "Done today", "Fait aujourd'hui")})"
                            } else ""
                            "$weeklyLoggedCount/$weeklyTargetCount$restExt"
                        }
                    }
                    habit.frequency == "TIMES_MONTHLY" -> {
                        // Same layout as the weekly branch, fed by the monthly sum and counts.
                        if (isMonthlyNumeric) {
                            val sumString = if (monthlySum % 1f == 0f) monthlySum.toInt().toString() else monthlySum.toString()
                            val targetString = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
                            val unitText = if (habit.unit.isNotBlank()) " ${getLocalizedUnit(habit.unit, language)}" else ""
                            val prefix = if (habit.isNegative) tr(language, "max. ", "მაქს. ", "最多 ", "max ", "max ") else ""
                            "$sumString / $prefix$targetString$unitText"
                        } else {
                            val isDoneTodayMonthly = isCompleted
                            val restExt = if (isRest) {
                                " (${tr(language, "Ruhetag", "დასვენების დღე", "休息日", "Rest day", "Jour de repos")})"
                            } else if (isDoneTodayMonthly) {
                                " (${tr(language, "Heute erledigt", "დღეს შესრულდა", "今日已完成", "Done today", "Fait aujourd'hui")})"
                            } else ""
                            "$monthlyLoggedCount/$monthlyTargetCount$restExt"
                        }
                    }
                    habit.frequency == "TIMES_YEARLY" -> {
                        // Same layout again, fed by the yearly sum and counts.
                        if (isYearlyNumeric) {
                            val sumString = if (yearlySum % 1f == 0f) yearlySum.toInt().toString() else yearlySum.toString()
                            val targetString = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
                            val unitText = if (habit.unit.isNotBlank()) " ${getLocalizedUnit(habit.unit, language)}" else ""
                            val prefix = if (habit.isNegative) tr(language, "max. ", "მაქს. ", "最多 ", "max ", "max ") else ""
                            "$sumString / $prefix$targetString$unitText"
                        } else {
                            val isDoneTodayYearly = isCompleted
                            val restExt = if (isRest) {
                                " (${tr(language, "Ruhetag", "დასვენების დღე", "休息日", "Rest day", "Jour de repos")})"
                            } else if (isDoneTodayYearly) {
                                " (${tr(language, "Heute erledigt", "დღეს შესრულდა", "今日已完成", "Done today", "Fait aujourd'hui")})"
                            } else ""
                            "$yearlyLoggedCount/$yearlyTargetCount$restExt"
                        }
                    }
                    isNumerical -> {
                        // The values -1, -2 and -3 and any negative number display as 0, and a
                        // failed non-negative habit also shows 0; a failed negative habit keeps
                        // its logged value, e.g. currentValue 7 on a failed negative habit still
                        // shows "7".
                        val displayVal = if (currentValue == -1f || currentValue == -2f || currentValue == -3f || (isFailed && !habit.isNegative)) 0f else currentValue.coerceAtLeast(0f)
                        val valStr = if (displayVal % 1f == 0f) displayVal.toInt().toString() else displayVal.toString()
                        // The minimal-viable target is used only when the flag is set and the
                        // habit defines a minimal value; otherwise the full target is shown.
                        val target = if (isMinimalViable && habit.minimalViableValue != null) habit.minimalViableValue else habit.targetValue
                        val targetStr = if (target % 1f == 0f) target.toInt().toString() else target.toString()
                        val unitText = if (habit.unit.isNotBlank()) " ${getLocalizedUnit(habit.unit, language)}" else ""
                        // The "(Min)" suffix depends only on the flag, so it also appears when
                        // minimalViableValue is null and the full target is shown.
                        val minSuffix = if (isMinimalViable) " (Min)" else ""
                        val prefix = if (habit.isNegative) tr(language, "max. ", "მაქს. ", "最多 ", "max ", "max ") else ""
                        "$valStr / $prefix$targetStr$unitText$minSuffix"
                    }
                    // This is reached only by non-numerical, non-period habits; completion here is
                    // stated in words, not as numbers.
                    isCompleted -> {
                        val suffix = if (isMinimalViable) {
                            " (Min)"
                        } else {
                            ""
                        }
                        tr(
                            language,
                            "Erledigt",
                            "დასრულებულია",
                            "已完成",
                            "Completed",
                            "Terminé"
                        ) + suffix
                    }
                    isFailed -> {
                        tr(
                            language,
                            "Fehlgeschlagen",
                            "ვერ მოხერხდა",
                            "未达成",
                            "Failed",
                            "Échoué"
                        )
                    }
                    // Both flags are needed; with the anchor done but no aura active, the line
                    // falls through to the minimal-viable branch or to empty.
                    anchorCompleted && isStackAuraActive -> {
                        tr(
                            language,
                            "Perfektes Momentum!",
                            "შესანიშნავი იმპულსი!",
                            "完美势头！",
                            "Perfect Momentum!",
                            "Élan parfait !"
                        )
                    }
                    // A non-blank minimalViableText is preferred; the generic "Min" label is the
                    // fallback.
                    isMinimalViable -> {
                        if (habit.minimalViableText.isNotBlank()) {
                            "⚡ ${habit.minimalViableText}"
                        } else {
                            "⚡ Min"
                        }
                    }
                    else -> ""
                }

                // The dot separates the streak from the status text and shows only when there is
                // status text.
                if (subText.isNotBlank()) {
                    Text(
                        text = "•",
                        style = MaterialTheme.typography.labelMedium,
                        color = TextSecondary.copy(alpha = 0.5f)
                    )
                }

                if (subText.isNotBlank()) {
                    Text(
                        text = subText,
                        style = if (isNumerical && !isPaused) MaterialTheme.typography.labelLarge else MaterialTheme.typography.bodyMedium,
                        color = if (isEink) {
                            // This chain is ordered differently from the text chain. Completed
                            // turns green before a period target is even checked, and a reached
                            // period target is green even if the status shows counts. Rest is
                            // green unless completed or failed came first.
                            TextPrimary
                        } else when {
                            isPaused -> HabitOrange
                            isCompleted -> SuccessGreen
                            isFailed -> FailedRed
                            isRest -> SuccessGreen
                            (habit.frequency == "TIMES_WEEKLY" && isWeeklyTargetReached) ||
                                (habit.frequency == "TIMES_MONTHLY" && isMonthlyTargetReached) ||
                                (habit.frequency == "TIMES_YEARLY" && isYearlyTargetReached) -> SuccessGreen
                            anchorCompleted && isStackAuraActive -> HabitOrange
                            isMinimalViable -> PrimaryViolet
                            // Numerical status uses the raw habitColor, not activeHabitColor; the
                            // E-ink case was already handled above.
                            isNumerical -> habitColor
                            else -> TextSecondary
                        },
                        fontWeight = if ((isNumerical || isMinimalViable) && !isPaused) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // Finishable total progress bar (if set)
            if (habit.isFinishable && habit.totalTargetValue != null && habit.totalTargetValue > 0) {
                // The bar row is shown only for finishable habits with a positive total target,
                // and that check is what keeps the division below from ever dividing by zero.
                Spacer(modifier = Modifier.height(3.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The null check on the enclosing if lets this value be used here as a
                    // non-null number.
                    val totalTarget = habit.totalTargetValue
                    // The ratio is clamped to 0..1, so the bar never overflows. For 30 of 40 it
                    // gives 0.75; for 50 of 40 the bar is full at 1.0, yet the text still shows
                    // "50/40".
                    val totalProgress = (totalAchievedValue / totalTarget).coerceIn(0f, 1f)
                    // toInt truncates, so 0.999 shows as 99% and 100% appears only once the target
                    // is reached.
                    val totalPercentage = (totalProgress * 100).toInt()

                    val achievedStr = if (totalAchievedValue % 1f == 0f) totalAchievedValue.toInt().toString() else totalAchievedValue.toString()
                    val targetStr = if (totalTarget % 1f == 0f) totalTarget.toInt().toString() else totalTarget.toString()

                    // An explicit unit wins. Non-numerical habits without one count in days, and
                    // numerical habits without a unit show a bare number.
                    val unitStr = when {
                        habit.unit.isNotBlank() -> " ${getLocalizedUnit(habit.unit, language)}"
                        !isNumerical -> " ${tr(language, "Tage", "დღე", "天", "days", "jours")}"
                        else -> ""
                    }

                    // The progress lambda is read by the indicator itself, so it always sees the
                    // current totalProgress; the clip rounds both the track and the filled part.
                    LinearProgressIndicator(
                        progress = { totalProgress },
                        modifier = Modifier
                            .width(52.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = if (isEink) {
                            Color(0xFF111115)
                        } else {
                            HabitYellow
                        },
                        trackColor = ProgressTrack
                    )

                    // STREAK adds a flame, SUCCESS_RATE shows the required minimum rate in place
                    // of the achieved percentage, and any other mode, including null, shows the
                    // plain percentage.
                    val infoText = when (habit.challengeMode) {
                        "STREAK" -> "🔥 $achievedStr/$targetStr$unitStr ($totalPercentage%)"
                        "SUCCESS_RATE" -> "$achievedStr/$targetStr$unitStr (min. ${habit.challengeSuccessRate}%)"
                        else -> "$achievedStr/$targetStr$unitStr ($totalPercentage%)"
                    }
                    Text(
                        text = infoText,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (isEink) {
                            TextPrimary
                        } else {
                            // Outside E-ink the text takes the bar's yellow at 0.9 alpha, so it
                            // reads as part of the bar.
                            HabitYellow.copy(alpha = 0.9f)
                        },
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
