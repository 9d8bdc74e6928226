/*
 * Counts, day by day, how each habit's days fall into done, missed, skipped and pending, and draws
 * the counts as a ring with a success rate. successStats walks every habit from the later of the
 * timeframe start and the habit start up to today, asks getLogStatus for a status string per day
 * and tallies it; the two public calculate functions only forward to it, for one habit or for a
 * list. SuccessRateCard takes the four counts, computes the rate, drives an Animatable that
 * SuccessRateRingDrawer receives when painting, and lists the counts with their colours beside the
 * ring.
 */
package com.example.ui.screens.stats

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.PeriodicStreakCalculator
import com.example.data.getLogStatus
import com.example.data.habitStartLocalDate
import com.example.tr
import com.example.ui.components.StatsCard
import com.example.ui.components.TimeframeSelectorPills
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.errorRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * Sorts every day of the timeframe (0 = 7 days, 1 = 30 days, 2 = 365 days, else since the start)
 * by its status; rest and inactive days are not evaluated.
 */
private fun successStats(habits: List<Habit>, logs: List<HabitLog>, timeframeIndex: Int): SuccessRateStats {
    // Both the loop end and the todayStr handed to getLogStatus come from this one value, so they
    // always agree on which day is today.
    val today = EffectiveDateHelper.today()
    val todayStr = today.toString()
    // Windows include today: minusDays(6) spans 7 days, so with today on the 10th the loop covers
    // the 4th to the 10th. Any index other than 0, 1 or 2 gives null, meaning no lower bound.
    val from = when (timeframeIndex) { 0 -> today.minusDays(6); 1 -> today.minusDays(29); 2 -> today.minusDays(364); else -> null }
    var done = 0; var missed = 0; var skipped = 0; var pending = 0
    // Logs are grouped once by habit instead of being filtered per habit; associateBy keeps the
    // last log if one habit has two logs with the same date.
    val logsByHabit = logs.groupBy { it.habitId }
    for (habit in habits) {
        val habitLogs = logsByHabit[habit.id].orEmpty()
        val logsByDate = habitLogs.associateBy { it.date }
        val start = habitStartLocalDate(habit)
        val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
        // Days before the habit's start are never counted; if the start lies after today the loop
        // does not run and the habit adds nothing.
        var day = if (from == null || from.isBefore(start)) start else from
        while (!day.isAfter(today)) {
            val dateStr = day.toString()
            // The periodic target is only checked for periodic habits; every other habit passes
            // false.
            val satisfied = isPeriodic && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, habitLogs)
            // Any status string other than the four below falls through without being counted, so
            // the total only ever sums these four.
            when (getLogStatus(habit, logsByDate[dateStr], dateStr, start.toString(), todayStr, satisfied, habitLogs)) {
                "SUCCESS" -> done++
                "FAILED" -> missed++
                "PAUSED" -> skipped++
                "PENDING" -> pending++
            }
            day = day.plusDays(1)
        }
    }
    // total is built as the sum of the four counters, so it always equals done + missed + skipped
    // + pending.
    return SuccessRateStats(done, missed, skipped, pending, done + missed + skipped + pending)
}

/**
 * periodOffset is passed straight through as the timeframe index, so it uses the same mapping: 0
 * is 7 days, 1 is 30 days, 2 is 365 days, anything else since the start.
 */
fun calculateHabitSuccessStatsForPeriod(habit: Habit, habitLogs: List<HabitLog>, periodOffset: Int): SuccessRateStats =
    successStats(listOf(habit), habitLogs, periodOffset)

fun calculateOverallSuccessStats(habits: List<Habit>, logs: List<HabitLog>, timeframeIndex: Int): SuccessRateStats =
    successStats(habits, logs, timeframeIndex)

/** Ring of done, missed, skipped and pending days with the success rate (done of done + missed) inside. */
@Composable
fun SuccessRateCard(
    title: String,
    doneCount: Int,
    missedCount: Int,
    skippedCount: Int,
    pendingCount: Int,
    language: String,
    subtitle: String,
    subtitleInfoText: String,
    onShowExplanation: (String, String) -> Unit,
    showTimeframeSelector: Boolean,
    selectedTimeframeIndex: Int,
    accentColor: Color,
    onSelectTimeframeIndex: (Int) -> Unit
) {
    val isEInk = LocalEInkMode.current
    val total = doneCount + missedCount + skippedCount + pendingCount
    // Only done and missed count toward the rate, so skipped and pending days never lower it.
    // Integer division floors: 2 done and 1 missed give 200 / 3 = 66. With neither, the rate is 0
    // instead of a division by zero.
    val rate = if (doneCount + missedCount > 0) doneCount * 100 / (doneCount + missedCount) else 0
    // The Animatable is remembered, so it keeps its value across recompositions and is only
    // restarted by the effect below.
    val anim = remember { Animatable(0f) }
    // Any change to a count or to e-ink mode cancels the running effect and starts it again: e-ink
    // jumps straight to 1, otherwise the value resets to 0 and animates to 1 over 700 ms.
    LaunchedEffect(doneCount, missedCount, skippedCount, pendingCount, isEInk) {
        if (isEInk) anim.snapTo(1f) else { anim.snapTo(0f); anim.animateTo(1f, tween(700)) }
    }
    // Each row holds a label, a count and a colour; the ring below reads the colours by index, so
    // this order (done, missed, skipped, pending) must stay fixed. E-ink mode swaps the colours
    // for greys.
    val rows = listOf(
        Triple(tr(language, "Erreicht", "შესრულებული", "已完成", "Done", "Terminé"), doneCount, if (isEInk) Color(0xFF111115) else successGreen),
        Triple(tr(language, "Gescheitert", "ვერ მოხერხდა", "未达成", "Missed", "Échoué"), missedCount, if (isEInk) Color(0xFF52525B) else errorRed),
        Triple(tr(language, "Pausiert", "პაუზა", "已暂停", "Skipped/Paused", "Ignoré"), skippedCount, if (isEInk) Color(0xFFA1A1AA) else textSecondary),
        Triple(tr(language, "Ausstehend", "მომლოდინე", "待完成", "Pending", "En attente"), pendingCount, if (isEInk) Color(0xFFE4E4E7) else habitYellow)
    )
    StatsCard(R.drawable.ic_check_circle, title.uppercase(), subtitle, subtitleInfoText, onShowExplanation, accentColor) {
        // The tab order matches the indices successStats understands: 7 days, 30 days, 1 year, and
        // the fourth tab (index 3) falls into its since-start branch.
        if (showTimeframeSelector) {
            TimeframeSelectorPills(
                selectedTab = selectedTimeframeIndex,
                onTabSelected = onSelectTimeframeIndex,
                language = language,
                tabs = listOf(
                    tr(language, "7 Tage", "7 დღე", "7天", "7 days", "7 jours"),
                    tr(language, "30 Tage", "30 დღე", "30天", "30 days", "30 jours"),
                    tr(language, "1 Jahr", "1 წელი", "1年", "1 year", "1 an"),
                    tr(language, "Gesamt", "სულ", "全部", "All", "Tout")
                ),
                accentColor = accentColor
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(120.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.size(120.dp)) {
                    // The drawer gets the draw scope, the animation, the total, the track colour
                    // and each count paired with the matching row colour.
                    SuccessRateRingDrawer(
                        this, anim, total, progressTrack,
                        doneCount, rows[0].third, missedCount, rows[1].third,
                        skippedCount, rows[2].third, pendingCount, rows[3].third
                    )
                }
                // The test tag lets UI tests find the rate text.
                Text("$rate%", color = textPrimary, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.testTag("success_rate_value"))
            }
            Spacer(Modifier.width(20.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The legend reuses the same rows, so each dot matches its segment colour in the
                // ring.
                rows.forEach { (label, count, color) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(10.dp).background(color, CircleShape))
                        Spacer(Modifier.width(8.dp))
                        Text("$label: $count", color = textSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
