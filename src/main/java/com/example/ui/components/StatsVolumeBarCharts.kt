/*
 * Renders a card that shows a habit's completion volume per week, month or year: a summary pill,
 * an optional goal pill and a bar chart with a dashed goal line. HabitVolumeProgressionCard holds
 * the selected timeframe index and recomputes HabitVolumeStats through calculateHabitVolumeStats
 * whenever the habit, the logs or the tab change. It builds the summary and target texts from
 * those stats and hands the same stats object to HabitAverageBarChart. The chart scales every bar
 * and the goal line against one shared axis top, so bar heights and the line can be compared
 * directly. For a negative habit whose volume is summed, the target counts as a maximum rather
 * than a goal, which changes the hit tests, colors and labels in both composables.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.PeriodicStreakCalculator
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R
import java.util.Locale
import kotlin.math.max

/**
 * Values within 0.05 of a whole number print as integers; all others print with one decimal in the
 * default locale. For example, 2.98 gives "3", and 2.5 gives "2.5", or "2,5" in a locale that uses
 * a decimal comma.
 */
private fun formatChartNumber(value: Float): String {
    val rounded = kotlin.math.round(value)
    // The tolerance lets averages that come out a hair off a whole number after float division,
    // such as 2.9999, read as "3" rather than "3.0".
    return if (kotlin.math.abs(value - rounded) < 0.05f) {
        rounded.toInt().toString()
    } else {
        String.format(Locale.getDefault(), "%.1f", value)
    }
}

/**
 * Lays out the header, the timeframe pills, the summary and goal pills and the chart. onInfoClick
 * is passed on to InfoIconButton unchanged, together with the title and description texts built
 * here.
 */
@Composable
fun HabitVolumeProgressionCard(
    habit: Habit,
    logs: List<HabitLog>,
    language: String,
    accentColor: Color = primaryViolet,
    onInfoClick: (String, String) -> Unit
) {
    // Smart default timeframe
    val initialTab = remember(habit.id, habit.frequency) {
        // Tab indices follow the order of the pill list below: 0 is weekly, 1 is monthly and 2 is
        // yearly. Frequencies other than the two named ones start on the weekly tab.
        when (habit.frequency) {
            "TIMES_MONTHLY" -> 1
            "TIMES_YEARLY" -> 2
            else -> 0
        }
    }
    // The saveable state keeps the user's tab across recreation. Because it is keyed on id and
    // frequency, it falls back to initialTab when a different habit or frequency is shown.
    val selectedTimeframeIndex = rememberSaveable(habit.id, habit.frequency) { mutableIntStateOf(initialTab) }
    val selectedTab = selectedTimeframeIndex.intValue

    // Stats are recomputed only when habit, logs or selectedTab change. Changing the tab therefore
    // reruns calculateHabitVolumeStats with the new index.
    val stats = remember(habit, logs, selectedTab) {
        calculateHabitVolumeStats(habit, logs, selectedTab)
    }

    val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
    val isEInk = localEInkMode.current
    // Only the header icon tint uses effectiveAccent. The pills and the chart receive accentColor
    // and run their own e-ink branches.
    val effectiveAccent = if (isEInk) Color(0xFF111115) else accentColor
    val timeframeLabel = when (selectedTab) {
        0 -> tr(language, "Woche", "კვირა", "周", "week", "semaine")
        1 -> tr(language, "Monat", "თვე", "月", "month", "mois")
        else -> tr(language, "Jahr", "წელი", "年", "year", "an")
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.2.dp,
                color = if (isEInk) Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .background(
                            color = if (isEInk) Color(0xFF111115).copy(alpha = 0.08f) else accentColor.copy(alpha = 0.18f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_bar_chart),
                        contentDescription = "Volume",
                        modifier = Modifier.size(16.dp),
                        tint = effectiveAccent
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // The header title switches to the average-and-goal wording when
                // PeriodicStreakCalculator classes the habit as periodic.
                Text(
                    text = if (isPeriodic) {
                        tr(language, "DURCHSCHNITT & ZIEL", "საშუალო და მიზანი", "均值与目标", "AVERAGE & GOAL", "MOYENNE & OBJECTIF")
                    } else {
                        tr(language, "ABSCHLUSS-VOLUMEN", "დასრულების მოცულობა", "完成量统计", "COMPLETION VOLUME", "VOLUME D'EXÉCUTION")
                    },
                    color = textSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.width(4.dp))
                InfoIconButton(
                    title = if (isPeriodic) {
                        tr(language, "Durchschnitt & Periodenziel", "საშუალო და მიზანი", "均值与周期目标", "Average & Period Goal", "Moyenne et objectif")
                    } else {
                        tr(language, "Abschluss-Volumen", "დასრულების მოცულობა", "完成量统计", "Completion Volume", "Volume d'exécution")
                    },
                    description = tr(
                        language,
                        "Zeigt deinen Durchschnitt pro Zeitraum (nur aktive Zeiträume seit Startdatum) sowie die gestrichelte Ziel-Linie und erreichte Perioden.\n\nGezählt werden nur tatsächlich abgeschlossene Tage (bzw. aufsummierte Einheiten bei Summen-Gewohnheiten). Leere Ruhetage (Mond) und pausierte Tage werden nicht als Abschluss mitgezählt.",
                        "აჩვენებს საშუალო მაჩვენებელს პერიოდში (მხოლოდ აქტიური პერიოდები დაწყებიდან) და მიზნის ხაზს.\n\nითვლება მხოლოდ რეალურად შესრულებული დღეები (ან ჯამური ერთეულები). დასვენების (მთვარე) და პაუზის დღეები არ ემატება.",
                        "显示每个活跃周期的平均值、目标虚线和达标周期数。\n\n柱状图仅统计实际完成的天数（或累计数值习惯的总量），达标后的休息日（月亮）和暂停日不会计入。",
                        "Shows your average per active period since start date alongside the dashed target line and periods on target.\n\nOnly actual completed check-ins (or summed units for aggregate habits) are counted — empty rest days (moon) and paused days are excluded.",
                        "Affiche votre moyenne par période active depuis le début, la ligne d'objectif et les périodes réussies.\n\nSeules les validations réelles (ou unités cumulées) comptent : les jours de repos (lune) et de pause sont exclus."
                    ),
                    onInfoClick = onInfoClick
                )
            }
            
            Spacer(modifier = Modifier.height(14.dp))
            TimeframeSelectorPills(
                selectedTab = selectedTab,
                onTabSelected = { selectedTimeframeIndex.intValue = it },
                language = language,
                tabs = listOf(
                    tr(language, "Wöchentlich", "ყოველკვირეული", "每周", "Weekly", "Hebdo"),
                    tr(language, "Monatlich", "ყოველთვიური", "每月", "Monthly", "Mensuel"),
                    tr(language, "Jährlich", "ყოველწლიური", "每年", "Yearly", "Annuel")
                ),
                accentColor = accentColor
            )

            Spacer(modifier = Modifier.height(12.dp))

            // A worked example for the summary: an aggregate habit with unit "km" and an average
            // of 12.5 on the week tab gives "Ø 12.5 km / week". A counted habit with denominator 5
            // and an average of 3 on the month tab gives "Ø 3/5 per month" in English.
            val avgText = formatChartNumber(stats.averagePerPeriod)
            val denom = stats.periodDenominator
            val summaryText = when {
                stats.isAggregateSum && stats.unitLabel.isNotBlank() -> {
                    "Ø $avgText ${stats.unitLabel} / $timeframeLabel"
                }
                stats.isAggregateSum -> "Ø $avgText / $timeframeLabel"
                // The denominator is shown only on the week and month tabs. On the year tab (index
                // 2) the summary falls through to the plain average form.
                denom != null && selectedTab != 2 -> {
                    val perLabel = tr(language, "pro", "/", "/", "per", "par")
                    "Ø $avgText/$denom $perLabel $timeframeLabel"
                }
                else -> "Ø $avgText / $timeframeLabel"
            }

            // The target acts as a ceiling only when the habit is negative and its volume is
            // summed. Negative habits that are counted still use the goal logic below.
            val isNegativeVolume = habit.isNegative && stats.isAggregateSum
            val target = stats.referenceTarget
            // The goal pill turns green only when this is true. For a ceiling, it is true if every
            // active period was hit or the average stays at or below the limit; otherwise it needs
            // an average at or above the target. With no active periods it is always false. For
            // example, a target of 4 with an average of 4.0 counts as hit.
            val allPeriodsHit = target != null && stats.totalActivePeriods > 0 && (
                if (isNegativeVolume) {
                    stats.hitTargetPeriods == stats.totalActivePeriods ||
                        stats.averagePerPeriod <= target
                } else {
                    stats.averagePerPeriod >= target
                }
                )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The summary pill takes all the width left over after the goal pill, thanks to
                // weight(1f).
                Surface(
                    modifier = Modifier.weight(1f),
                    color = if (isEInk) appCard else accentColor.copy(alpha = 0.12f),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, if (isEInk) appBorder else accentColor.copy(alpha = 0.28f))
                ) {
                    Text(
                        text = summaryText,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }

                // The goal pill appears only when the stats carry a reference target; otherwise
                // the summary pill fills the row alone.
                if (target != null) {
                    val targetText = formatChartNumber(target)
                    val targetLabel = if (isNegativeVolume) {
                        tr(language, "Max", "მაქს.", "上限", "Max", "Max")
                    } else {
                        tr(language, "Ziel", "მიზანი", "目标", "Goal", "Obj.")
                    }
                    // Example legends: "Goal: 5/7" for a counted habit with denominator 7 on the
                    // week tab, or "Max: 2 h" for a negative summed habit with unit "h". The
                    // denominator is dropped on the year tab, mirroring the summary text.
                    val targetLegend = when {
                        stats.isAggregateSum && stats.unitLabel.isNotBlank() ->
                            "$targetLabel: $targetText ${stats.unitLabel}"
                        !stats.isAggregateSum && denom != null && selectedTab != 2 ->
                            "$targetLabel: $targetText/$denom"
                        else -> "$targetLabel: $targetText"
                    }
                    val progressText = if (stats.totalActivePeriods > 0) {
                        " · ${stats.hitTargetPeriods}/${stats.totalActivePeriods} ✓"
                    } else {
                        ""
                    }
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = if (isEInk) {
                            appCard
                        } else if (allPeriodsHit) {
                            successGreen.copy(alpha = 0.14f)
                        } else {
                            progressTrack
                        },
                        border = BorderStroke(
                            1.dp,
                            if (isEInk) {
                                appBorder
                            } else if (allPeriodsHit) {
                                successGreen.copy(alpha = 0.4f)
                            } else {
                                appBorder
                            }
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = targetLegend,
                                color = if (isEInk) Color.Black else if (allPeriodsHit) successGreen else textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelSmall
                            )
                            if (progressText.isNotEmpty()) {
                                Text(
                                    text = progressText,
                                    color = if (isEInk) Color.Black else if (allPeriodsHit) successGreen else textSecondary,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.labelSmall
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            // The chart receives the raw accentColor, not effectiveAccent; it applies its own
            // e-ink colors through isEInkMode.
            HabitAverageBarChart(
                stats = stats,
                habit = habit,
                habitColor = accentColor,
                language = language,
                isEInkMode = isEInk
            )
        }
    }
}

/**
 * Draws one bottom-aligned bar per period, an optional dashed line at the reference target, a row
 * of period labels and a legend for the line. It draws nothing at all when stats has no bars.
 */
@Composable
internal fun HabitAverageBarChart(
    stats: HabitVolumeStats,
    habit: Habit,
    habitColor: Color,
    language: String,
    isEInkMode: Boolean,
    modifier: Modifier = Modifier
) {
    val bars = stats.bars
    if (bars.isEmpty()) return

    val maxData = bars.maxOfOrNull { it.value } ?: 1f
    val maxTarget = bars.mapNotNull { it.targetValue }.maxOrNull()
    // Bars and targets share one scale whose top is the largest bar value or per-bar target, never
    // below 1, so an all-zero chart has no division by zero. For example, values 2 and 6 with a
    // target of 8 give an axis top of 8, and the bar of 6 fills 0.75 of the height.
    val axisTop = max(maxData, maxTarget ?: 0f).coerceAtLeast(1f)
    val showGoalLine = (stats.referenceTarget ?: 0f) > 0f
    val isNegativeVolume = habit.isNegative && stats.isAggregateSum
    val goalLineColor = if (isEInkMode) Color(0xFF111115)
    else if (isNegativeVolume) errorRed.copy(alpha = 0.72f)
    else successGreen.copy(alpha = 0.72f)
    // The goal-line canvas and the bar height math both use this height, which keeps the line
    // level with bar tops of equal value. The outer 160 dp box leaves room for value labels above
    // the bars.
    val chartBodyHeight = 124.dp

    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (showGoalLine) {
                val targetVal = stats.referenceTarget!!
                // The axis top is built from per-bar targets, not from the reference target, so a
                // reference target above it is clamped to the top edge. Example: a target of 3 on
                // an axis of 6 puts the line at mid-height.
                val targetFraction = (targetVal / axisTop).coerceIn(0f, 1f)
                // The canvas is bottom-aligned with the same 4 dp bottom padding as the bar row,
                // which leaves a 120 dp drawing area. That matches availableHeight for the bars,
                // so a fraction of 0 sits at the bar baseline.
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(chartBodyHeight)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp)
                ) {
                    // Canvas y grows downward, so the fraction is inverted: a fraction of 1 draws
                    // on the top edge and a fraction of 0 on the bottom edge.
                    val y = size.height * (1f - targetFraction)
                    drawLine(
                        color = goalLineColor,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = 1.6.dp.toPx(),
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(5.dp.toPx(), 4.dp.toPx()),
                            0f
                        )
                    )
                }
            }

            // This row overlays the canvas in the same box and stacks each bar's value label and
            // bar from the bottom up.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                bars.forEach { bar ->
                    val target = bar.targetValue
                    // For a ceiling, a period counts as met only with an explicit check-in, no
                    // explicit fail and a value at or below the target. A period left empty
                    // without a check-in therefore does not count as a success.
                    val targetMet = target != null && (
                        if (isNegativeVolume) {
                            bar.hasExplicitCheckIn && !bar.hasExplicitFail && bar.value <= target
                        } else {
                            bar.value >= target
                        }
                        )
                    // Over-limit applies only to ceilings. An explicit fail marks the bar as over
                    // the limit even when its value is within the target.
                    val overLimit = target != null && isNegativeVolume &&
                        (bar.value > target || bar.hasExplicitFail)
                    // Inactive periods get a zero fraction, so they fall back to the minimum stub
                    // height below.
                    val fractionHeight = if (!bar.isActivePeriod) {
                        0f
                    } else {
                        (bar.value / axisTop).coerceIn(0f, 1f)
                    }
                    val barTopPadding = 4.dp
                    val availableHeight = chartBodyHeight - barTopPadding
                    var barHeight = availableHeight * fractionHeight
                    // The 5 dp floor keeps empty and inactive periods visible as short stubs, so
                    // the bar slots stay readable.
                    if (barHeight < 5.dp) barHeight = 5.dp

                    // Branch order matters. Inactive bars come first, then zero values; a met zero
                    // of a ceiling habit skips the zero branch and goes on to the success color.
                    // The e-ink shades come next, and over-limit is checked before met. Example: a
                    // ceiling of 2 with a checked-in value of 0 is met and turns successGreen
                    // outside e-ink.
                    val barColor = when {
                        !bar.isActivePeriod -> if (isEInkMode) Color(0xFFF4F4F5) else progressTrack.copy(alpha = 0.35f)
                        bar.value <= 0f && !(isNegativeVolume && targetMet) -> if (isEInkMode) Color(0xFFE4E4E7) else progressTrack
                        isEInkMode && overLimit -> Color(0xFF52525B)
                        isEInkMode && targetMet -> Color(0xFF111115)
                        isEInkMode -> Color(0xFF71717A)
                        overLimit -> errorRed
                        targetMet -> successGreen
                        target != null -> habitColor.copy(alpha = 0.62f)
                        else -> habitColor
                    }

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        // Value labels appear for active bars with a positive value. A ceiling
                        // habit also shows one for an explicit check-in, so a logged zero reads
                        // "0".
                        if (bar.isActivePeriod && (bar.value > 0f || (isNegativeVolume && bar.hasExplicitCheckIn))) {
                            Text(
                                text = formatChartNumber(bar.value),
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = textPrimary,
                                fontSize = 11.sp,
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.height(3.dp))
                        }
                        // Each bar spans 58% of its column width, leaving gaps beside the 8 dp row
                        // spacing. Only the top corners are rounded.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(0.58f)
                                .height(barHeight)
                                .clip(RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp))
                                .background(barColor)
                                .then(
                                    if (isEInkMode && bar.isActivePeriod) {
                                        Modifier.border(
                                            0.8.dp,
                                            Color(0xFF111115),
                                            RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)
                                        )
                                    } else {
                                        Modifier
                                    }
                                )
                        )
                    }
                }
            }
        }

        // The labels use the same 8 dp spacing and weight(1f) as the bar columns, so each label
        // lines up under its bar.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            bars.forEach { bar ->
                Text(
                    text = bar.label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (bar.isActivePeriod) textSecondary else textSecondary.copy(alpha = 0.45f),
                    textAlign = TextAlign.Center,
                    fontSize = 10.sp,
                    maxLines = 1,
                    fontWeight = if (bar.isCurrentPeriod) FontWeight.Bold else FontWeight.Medium
                )
            }
        }

        // The legend repeats the dashed style and color choice of the goal line at a smaller
        // scale. Its label reads "limit" for a ceiling and "target" otherwise.
        if (showGoalLine) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Canvas(modifier = Modifier.width(18.dp).height(4.dp)) {
                    drawLine(
                        color = if (isEInkMode) Color(0xFF111115)
                        else if (isNegativeVolume) errorRed.copy(alpha = 0.8f)
                        else successGreen.copy(alpha = 0.8f),
                        start = Offset(0f, size.height / 2f),
                        end = Offset(size.width, size.height / 2f),
                        strokeWidth = 1.6.dp.toPx(),
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(4.dp.toPx(), 3.dp.toPx()),
                            0f
                        )
                    )
                }
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = if (isNegativeVolume) {
                        tr(language, "Max. Limit", "მაქს. ლიმიტი", "上限线", "Max limit", "Limite max")
                    } else {
                        tr(language, "Ziel-Linie", "მიზნის ხაზი", "目标线", "Target line", "Ligne d'objectif")
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = textSecondary,
                    fontSize = 10.sp
                )
            }
        }
    }
}
