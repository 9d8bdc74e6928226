/*
 * Works out and draws per-period habit statistics for the current week, month or year and the five
 * before it. statsPeriod gives each period's date range. calculateHabitVolumeStats counts
 * completions, or sums values, per period and attaches targets. scoreTrend averages habit strength
 * at each period's end. ScoreTrendCard draws that strength as a tappable line chart.
 * OverallVolumeProgressionCard adds up the per-habit volumes and hands them to
 * HabitAverageBarChart. Each card keeps its tab in rememberSaveable state and recomputes when the
 * tab, habits or logs change. Log dates are compared as strings against LocalDate.toString values,
 * so this works only for logs stored in the same ISO yyyy-MM-dd form.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.calculateHabitStrength
import com.example.data.getPeriodicTargetCount
import com.example.data.habitStartLocalDate
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Periods shown by the trend and volume charts: the current one and the five before it. */
private const val PERIOD_COUNT = 6

/** First and last day of the week (tab 0), month (1) or year (2) that lies [back] periods before today's. */
private fun statsPeriod(today: LocalDate, tab: Int, back: Int): Pair<LocalDate, LocalDate> = when (tab) {
    // with(MONDAY) moves to the Monday of today's Monday-to-Sunday week. back = 2 then goes two
    // weeks earlier and spans that Monday to its Sunday.
    0 -> today.with(DayOfWeek.MONDAY).minusWeeks(back.toLong()).let { it to it.plusDays(6) }
    // The end is the next month's first day minus one, so months of 28 to 31 days all end
    // correctly. Any tab other than 0 or 1 is treated as a year.
    1 -> today.withDayOfMonth(1).minusMonths(back.toLong()).let { it to it.plusMonths(1).minusDays(1) }
    else -> today.withDayOfYear(1).minusYears(back.toLong()).let { it to it.plusYears(1).minusDays(1) }
}

private fun statsPeriodLabel(start: LocalDate, tab: Int, language: String): String {
    // An empty language means the device locale, and any unknown code falls back to Locale.US.
    val locale = when (language) { "de" -> Locale.GERMANY; "fr" -> Locale.FRANCE; "zh" -> Locale.SIMPLIFIED_CHINESE; "ka" -> Locale.forLanguageTag("ka"); "" -> Locale.getDefault(); else -> Locale.US }
    return when (tab) {
        // Weekly labels always use day number, dot, month number, dot. Monthly labels use the
        // locale's short month name, and yearly labels just the year.
        0 -> start.format(DateTimeFormatter.ofPattern("d.M."))
        1 -> start.format(DateTimeFormatter.ofPattern("MMM", locale))
        else -> start.year.toString()
    }
}

/**
 * The list order (weekly, monthly, yearly) must match tab values 0, 1 and 2 in statsPeriod.
 */
private fun timeframeTabs(language: String) = listOf(
    tr(language, "Wöchentlich", "ყოველკვირეული", "每周", "Weekly", "Hebdo"),
    tr(language, "Monatlich", "ყოველთვიური", "每月", "Monthly", "Mensuel"),
    tr(language, "Jährlich", "ყოველწლიური", "每年", "Yearly", "Annuel")
)

/** Completed days (or summed units for aggregate habits) per week, month or year, with the period target. */
fun calculateHabitVolumeStats(habit: Habit, logs: List<HabitLog>, selectedTab: Int): HabitVolumeStats {
    val today = EffectiveDateHelper.today()
    val start = habitStartLocalDate(habit)
    // Paused logs and other habits' logs are dropped once here, so no figure below counts them.
    val habitLogs = logs.filter { it.habitId == habit.id && !it.isPaused }
    // This is the tab whose period matches the habit's own TIMES_* frequency. Any other frequency
    // gives -1.
    val ownTab = when (habit.frequency) { "TIMES_WEEKLY" -> 0; "TIMES_MONTHLY" -> 1; "TIMES_YEARLY" -> 2; else -> -1 }
    // Counts active days from the later of from and the habit's start up to to, inclusive. If the
    // habit starts after to, the first day already fails the check, which gives 0.
    fun scheduledDays(from: LocalDate, to: LocalDate): Int =
        generateSequence(maxOf(from, start)) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }
            .count { isHabitActiveOnDate(habit, it.toString(), habitLogs) }
    // back runs from 5 down to 0, so the bars go oldest first and the last bar is the current
    // period.
    val bars = (PERIOD_COUNT - 1 downTo 0).map { back ->
        val (from, to) = statsPeriod(today, selectedTab, back)
        val inPeriod = habitLogs.filter { it.date >= from.toString() && it.date <= to.toString() }
        // Summed habits add only positive values, so negative marker values such as -1 and -2 do
        // not reduce the total.
        val value = if (habit.isAggregateSum) inPeriod.filter { it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
        else inPeriod.count { isLogCompleted(habit, it) }.toFloat()
        // The habit's own target applies only when the chosen tab matches its period: a
        // TIMES_WEEKLY habit has one on the weekly tab but null on the monthly tab. Non-periodic,
        // non-summed habits use their scheduled days in the whole period as the target.
        val target = when {
            ownTab == selectedTab -> if (habit.isAggregateSum) habit.targetValue else getPeriodicTargetCount(habit, 1).toFloat()
            ownTab == -1 && !habit.isAggregateSum -> scheduledDays(from, to).toFloat()
            else -> null
        }
        // Labels are built with an empty language, so month names follow the device locale. A
        // period is active when it overlaps the span from the habit's start to today. possibleDays
        // counts only up to today. Values of -1 mark a failure, and values of 0 or more, or -2,
        // mark a check-in.
        HabitVolumeBarPoint(
            label = statsPeriodLabel(from, selectedTab, ""),
            value = value,
            targetValue = target,
            isActivePeriod = !to.isBefore(start) && !from.isAfter(today),
            isCurrentPeriod = back == 0,
            possibleDays = scheduledDays(from, minOf(to, today)),
            hasExplicitCheckIn = inPeriod.any { it.value >= 0f || it.value == -2f },
            hasExplicitFail = inPeriod.any { it.value == -1f }
        )
    }
    // The average counts only active periods, so periods before the start do not pull it down. For
    // example, values 0, 0, 0, 0, 3 and 5 with only the last two active give 4.
    val active = bars.filter { it.isActivePeriod }
    val isNegativeVolume = habit.isNegative && habit.isAggregateSum
    // The reference target is the current period's target. The denominator is 7 for weekly,
    // today's month length for every monthly bar, and null for yearly or summed habits. Negative
    // summed habits hit their target at or below the limit; all others at or above it.
    return HabitVolumeStats(
        bars = bars,
        averagePerPeriod = if (active.isEmpty()) 0f else active.map { it.value }.average().toFloat(),
        referenceTarget = bars.last().targetValue,
        periodDenominator = if (habit.isAggregateSum) null else when (selectedTab) { 0 -> 7; 1 -> today.lengthOfMonth(); else -> null },
        hitTargetPeriods = active.count { b -> b.targetValue?.let { if (isNegativeVolume) b.value <= it else b.value >= it } == true },
        totalActivePeriods = active.size,
        isAggregateSum = habit.isAggregateSum,
        unitLabel = habit.unit
    )
}

/** Strength (0..100) at the end of each period, averaged over the habits started by then. */
private fun scoreTrend(habits: List<Habit>, logs: List<HabitLog>, tab: Int, language: String): List<TrendPoint> {
    val today = EffectiveDateHelper.today()
    // Grouping once turns each per-period lookup into a map access instead of a scan over all
    // logs.
    val logsByHabit = logs.filter { !it.isPaused }.groupBy { it.habitId }
    return (PERIOD_COUNT - 1 downTo 0).map { back ->
        val (from, to) = statsPeriod(today, tab, back)
        // Only habits started by the period's end count. A period with none gets a score of 0.
        val started = habits.filter { !habitStartLocalDate(it).isAfter(to) }
        // The end is clamped to today, so the current period shows today's strength rather than
        // that of a future day.
        val endStr = minOf(to, today).toString()
        val scores = started.map { calculateHabitStrength(it, logsByHabit[it.id].orEmpty(), endStr).toFloat() }
        val completions = started.sumOf { h ->
            logsByHabit[h.id].orEmpty().count { it.date >= from.toString() && it.date <= endStr && isLogCompleted(h, it) }
        }
        // Unlike the volume bars, these labels use the app's language.
        TrendPoint(statsPeriodLabel(from, tab, language), if (scores.isEmpty()) 0f else scores.average().toFloat(), completions)
    }
}

@Composable
fun HabitScoreTrendCard(habit: Habit, habitLogs: List<HabitLog>, language: String, onShowExplanation: (String, String) -> Unit) {
    // The single-habit card reuses the shared chart, drawn in the habit's own colour.
    ScoreTrendCard(listOf(habit), habitLogs, language, HabitIconMapping.getColor(habit.color), onShowExplanation)
}

@Composable
fun OverallScoreTrendCard(habits: List<Habit>, logs: List<HabitLog>, language: String, accentColor: Color = primaryViolet, onInfoClick: (String, String) -> Unit) {
    ScoreTrendCard(habits, logs, language, accentColor, onInfoClick)
}

/** Line chart of the strength trend; a tap near a point shows its score and completions. */
@Composable
private fun ScoreTrendCard(habits: List<Habit>, logs: List<HabitLog>, language: String, accentColor: Color, onInfoClick: (String, String) -> Unit) {
    // The tab survives configuration changes and starts at 0, which is weekly.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    val points = remember(habits, logs, selectedTab.intValue, language) { scoreTrend(habits, logs, selectedTab.intValue, language) }
    // Keyed on the points, so any change of data or tab clears the selection. Null means the last
    // point is shown.
    val selected: MutableState<Int?> = remember(points) { mutableStateOf(null) }
    val lineColor = if (LocalEInkMode.current) Color(0xFF111115) else accentColor
    val measurer = rememberTextMeasurer()
    val labelStyle = TextStyle(color = textSecondary, fontSize = 10.sp)
    StatsCard(
        R.drawable.ic_trending_up,
        tr(language, "STÄRKE-VERLAUF", "სიძლიერის დინამიკა", "稳固度趋势", "SCORE TREND", "ÉVOLUTION DU SCORE"),
        tr(language, "Stärke-Verlauf", "სიძლიერის დინამიკა", "稳固度趋势", "Score Trend", "Évolution du score"),
        tr(
            language,
            "Die Stärke (0–100) am Ende jeder Woche, jedes Monats oder Jahres. Tippe auf einen Punkt, um Wert und Abschlüsse des Zeitraums zu sehen.",
            "სიძლიერე (0–100) ყოველი კვირის, თვის ან წლის ბოლოს. შეეხეთ წერტილს, რომ ნახოთ მნიშვნელობა და შესრულებები.",
            "每周、每月或每年结束时的稳固度（0–100）。点按某个点可查看该时段的数值与完成次数。",
            "Strength (0–100) at the end of each week, month or year. Tap a point to see its value and the period's completions.",
            "La force (0–100) à la fin de chaque semaine, mois ou année. Touchez un point pour voir sa valeur et les réussites."
        ),
        onInfoClick,
        accentColor
    ) {
        TimeframeSelectorPills(selectedTab.intValue, { selectedTab.intValue = it }, language, timeframeTabs(language), accentColor)
        // getOrNull guards against an out-of-range index, falling back to the current period.
        val sel = selected.value?.let { points.getOrNull(it) } ?: points.last()
        // The score is cut to an integer, so 72.9 shows as 72, followed by the period's completion
        // count.
        Text(
            "${sel.label}: ${sel.score.toInt()} · ${sel.completions} ✓",
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.testTag("score_trend_selected")
        )
        Canvas(
            Modifier.fillMaxWidth().height(170.dp).pointerInput(points) {
                // Keying pointerInput on the points restarts the tap detector with the new list,
                // so a tap never resolves against old points.
                detectTapGestures(onTap = ScorePointPicker(this, points, selected))
            }
        ) {
            // Insets match ScorePointPicker's, so taps map to the drawn points.
            val left = 32.dp.toPx(); val right = 14.dp.toPx(); val top = 22.dp.toPx(); val bottom = 26.dp.toPx()
            // The plot area is the canvas minus the insets, and the labels are drawn into those
            // margins.
            val w = size.width - left - right
            val h = size.height - top - bottom
            // With six points, stepX = w / 5. A single point sits at the left edge, since only
            // pos(0) is used.
            val stepX = if (points.size > 1) w / (points.size - 1) else w
            // A score of 0 maps to the plot's bottom and 100 to its top. With h = 100px, a score
            // of 50 lands at top + 50px. Scores outside 0 to 100 are clamped first.
            fun pos(i: Int) = Offset(left + i * stepX, top + (1f - points[i].score.coerceIn(0f, 100f) / 100f) * h)
            listOf(0, 50, 100).forEach { v ->
                val y = top + (1f - v / 100f) * h
                drawLine(appBorder, Offset(left, y), Offset(size.width - right, y), 1.dp.toPx())
                // Gridline numbers sit at the left edge, raised 7dp so they roughly centre on
                // their line.
                drawText(measurer, "$v", Offset(0f, y - 7.dp.toPx()), labelStyle)
            }
            val path = Path().apply { points.indices.forEach { i -> pos(i).let { if (i == 0) moveTo(it.x, it.y) else lineTo(it.x, it.y) } } }
            drawPath(path, lineColor, style = Stroke(2.5.dp.toPx()))
            points.forEachIndexed { i, p ->
                drawCircle(lineColor, if (i == selected.value) 6.dp.toPx() else 3.5.dp.toPx(), pos(i))
                val label = measurer.measure(p.label, labelStyle)
                // Each label is centred under its point but clamped inside the canvas, so the
                // first and last labels are not cut off.
                val x = (pos(i).x - label.size.width / 2f).coerceIn(0f, size.width - label.size.width)
                drawText(label, topLeft = Offset(x, size.height - bottom + 8.dp.toPx()))
            }
        }
    }
}

/** Completed check-ins of all habits per week, month or year. */
@Composable
fun OverallVolumeProgressionCard(habits: List<Habit>, logs: List<HabitLog>, language: String, accentColor: Color = primaryViolet, onInfoClick: (String, String) -> Unit) {
    // Returns early with no habits, since perHabit.first() below would throw on an empty list.
    if (habits.isEmpty()) return
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    val stats = remember(habits, logs, selectedTab.intValue) {
        val perHabit = habits.map { calculateHabitVolumeStats(it, logs, selectedTab.intValue) }
        // The totals are added by bar index. Every habit's list has six bars for the same periods,
        // because each uses the same today and tab.
        val bars = perHabit.first().bars.indices.map { i ->
            val b = perHabit.map { it.bars[i] }
            HabitVolumeBarPoint(
                label = b.first().label,
                value = habits.indices.sumOf { h -> if (habits[h].isAggregateSum) 0.0 else b[h].value.toDouble() }.toFloat(),
                targetValue = null,
                isActivePeriod = b.any { it.isActivePeriod },
                isCurrentPeriod = b.first().isCurrentPeriod,
                possibleDays = b.sumOf { it.possibleDays }
            )
        }
        val active = bars.filter { it.isActivePeriod }
        // The positional arguments set no reference target, no denominator, zero periods hitting a
        // target, isAggregateSum false and an empty unit.
        HabitVolumeStats(bars, if (active.isEmpty()) 0f else active.map { it.value }.average().toFloat(), null, null, 0, active.size, false, "")
    }
    StatsCard(
        R.drawable.ic_bar_chart,
        tr(language, "GESAMT-VOLUMEN", "საერთო მოცულობა", "总完成量", "TOTAL VOLUME", "VOLUME TOTAL"),
        tr(language, "Gesamt-Volumen", "საერთო მოცულობა", "总完成量", "Total Volume", "Volume total"),
        tr(
            language,
            "Alle erledigten Tage deiner Gewohnheiten pro Woche, Monat oder Jahr. Summen-Gewohnheiten werden hier nicht mitgezählt.",
            "თქვენი ჩვევების ყველა შესრულებული დღე კვირაში, თვეში ან წელიწადში. ჯამური ჩვევები აქ არ ითვლება.",
            "每周、每月或每年所有习惯的完成天数。累计数值类习惯不计入此处。",
            "All completed days of your habits per week, month or year. Summed habits are not counted here.",
            "Tous les jours réussis de vos habitudes par semaine, mois ou année. Les habitudes à somme ne comptent pas ici."
        ),
        onInfoClick,
        accentColor
    ) {
        TimeframeSelectorPills(selectedTab.intValue, { selectedTab.intValue = it }, language, timeframeTabs(language), accentColor)
        // The average uses one decimal and the default locale's decimal separator.
        Text("Ø ${"%.1f".format(stats.averagePerPeriod)} ✓", color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
        // The habit only decides the limit styling, which needs isAggregateSum; these totals have none.
        HabitAverageBarChart(stats, habits.first(), accentColor, language, LocalEInkMode.current)
    }
}
