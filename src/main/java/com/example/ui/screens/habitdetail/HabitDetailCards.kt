/*
 * Renders the stat cards of the habit detail screen, each wrapped in StatsCard with a localized
 * tag, a title and an explanation that goes to the caller's callback. The strength, calendar,
 * weekday and target cards only display values the screen state hands in. The finishable-goal card
 * derives its own totals, average and end date from the habit and its logs. Month paging and day
 * toggling flow back through callbacks, so the caller owns and updates all state. Shared helpers
 * map the language code to a Locale for weekday and date names and draw a clamped progress bar.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.CalendarCellState
import com.example.data.ChallengeCalculationEngine
import com.example.data.DailyNote
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitDetailUiState
import com.example.data.HabitLog
import com.example.data.TargetPeriodStats
import com.example.data.habitStartLocalDate
import com.example.tr
import com.example.ui.components.StatsCard
import com.example.ui.components.getStrengthLabel
import com.example.ui.screens.stats.CalendarDayCell
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.errorRed
import com.example.ui.theme.habitRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.ceil

/**
 * Maps the app's language codes to a Locale for weekday and month names. Any code not listed here,
 * including "en", falls back to Locale.US.
 */
private fun localeOf(language: String): Locale =
    when (language) { "de" -> Locale.GERMANY; "fr" -> Locale.FRANCE; "zh" -> Locale.SIMPLIFIED_CHINESE; "ka" -> Locale.forLanguageTag("ka"); else -> Locale.US }

/**
 * DayOfWeek.entries runs Monday through Sunday, so index 0 is Monday. Any day index or grid column
 * that reads from this list must use the same Monday-first numbering.
 */
private fun weekdayShortNames(language: String): List<String> =
    DayOfWeek.entries.map { it.getDisplayName(TextStyle.SHORT, localeOf(language)) }

/** A rounded bar filled to [fraction] (0..1). */
@Composable
private fun ProgressBar(fraction: Float, color: Color, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)).background(progressTrack)) {
        // The fill fraction is clamped to 0..1. A value over 1, such as 12 done of 10 planned
        // (1.2), draws a full bar instead of overflowing, and a negative value draws an empty bar.
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight().background(color))
    }
}

/**
 * Shows the strength score with a word label and a bar. The color bands are: under 35 red, 35 to
 * 69 yellow, 70 and up green, so 34 is red and 70 is green. In e-ink mode every band is
 * near-black.
 */
@Composable
fun HabitDetailStrengthCard(habit: Habit, strength: Int, language: String, onExplanationRequest: (String, String) -> Unit) {
    val color = if (LocalEInkMode.current) Color(0xFF111115) else when { strength < 35 -> habitRed; strength < 70 -> habitYellow; else -> successGreen }
    StatsCard(
        R.drawable.ic_bolt,
        tr(language, "STÄRKE", "სიძლიერე", "稳固度", "STRENGTH", "FORCE"),
        tr(language, "Gewohnheits-Stärke", "ჩვევის სიძლიერე", "习惯稳固度", "Habit Strength", "Force de l'habitude"),
        tr(
            language,
            "Die Stärke (0–100) wächst mit jedem erledigten geplanten Tag und sinkt bei verpassten Tagen; jüngere Tage zählen mehr als ältere. Ab 70 gilt „${habit.name}“ als stark.",
            "სიძლიერე (0–100) იზრდება ყოველი შესრულებული დაგეგმილი დღით და მცირდება გაცდენილით; ახალი დღეები მეტს ითვლის. 70-დან „${habit.name}“ ძლიერად ითვლება.",
            "稳固度（0–100）随每个完成的计划日上升，错过则下降；越近的日子权重越高。达到70即视为“${habit.name}”已稳固。",
            "Strength (0–100) grows with every completed scheduled day and drops with missed ones; recent days count more than older ones. From 70 on, \"${habit.name}\" counts as strong.",
            "La force (0–100) augmente à chaque jour prévu réussi et baisse à chaque jour manqué ; les jours récents comptent davantage. Dès 70, « ${habit.name} » est solide."
        ),
        onExplanationRequest
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text("$strength", color = textPrimary, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.displaySmall, modifier = Modifier.testTag("detail_strength_value"))
            Spacer(Modifier.width(8.dp))
            Text(getStrengthLabel(strength, language), color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        }
        // The score is divided by 100 to get the bar fraction; a score above 100 is held at full
        // by the clamp in ProgressBar.
        ProgressBar(strength / 100f, color)
    }
}

/** Month calendar of the habit; the arrows page through months, a tap on a past day toggles it. */
@Composable
fun HabitCalendarCard(
    habit: Habit,
    calendarGridRows: List<List<CalendarCellState?>>,
    monthName: String,
    habitColor: Color,
    accentColor: Color,
    language: String,
    canPrevMonth: Boolean,
    canNextMonth: Boolean,
    onPrevMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onToggleDate: (String) -> Unit,
    onShowExplanation: (String, String) -> Unit
) {
    // Read once per composition and compared to each cell's dateStr with plain string ordering.
    // Cells up to and including today get a click handler, and later cells get none.
    val todayStr = EffectiveDateHelper.todayString()
    StatsCard(
        R.drawable.ic_calendar,
        tr(language, "KALENDER", "კალენდარი", "日历", "CALENDAR", "CALENDRIER"),
        tr(language, "Kalender", "კალენდარი", "日历", "Calendar", "Calendrier"),
        tr(
            language,
            "Jeder Tag zeigt seinen Status: grün erledigt, rot verpasst, gelb offen, Mond = Ruhetag nach erreichtem Ziel. Tippe auf einen vergangenen Tag, um ihn umzuschalten.",
            "თითოეული დღე აჩვენებს სტატუსს: მწვანე შესრულებული, წითელი გაცდენილი, ყვითელი ღია, მთვარე = დასვენება. შეეხეთ წარსულ დღეს მის შესაცვლელად.",
            "每天显示其状态：绿色已完成，红色未完成，黄色待完成，月亮为达标后的休息日。点按过去的某天可切换其状态。",
            "Each day shows its status: green done, red missed, yellow open, moon = rest day after reaching the goal. Tap a past day to toggle it.",
            "Chaque jour montre son statut : vert fait, rouge manqué, jaune ouvert, lune = repos après l'objectif. Touchez un jour passé pour le basculer."
        ),
        onShowExplanation,
        accentColor
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPrevMonth, enabled = canPrevMonth, modifier = Modifier.testTag("btn_calendar_prev_month")) {
                // The helper returns a composable lambda, hence the trailing call. It receives the
                // same enabled flag as its button.
                HabitCalendarPrevMonthIcon(canPrevMonth)()
            }
            Text(monthName, color = textPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.weight(1f).testTag("calendar_month_title"))
            IconButton(onClick = onNextMonth, enabled = canNextMonth, modifier = Modifier.testTag("btn_calendar_next_month")) {
                HabitCalendarNextMonthIcon(canNextMonth)()
            }
        }
        Row(Modifier.fillMaxWidth()) {
            // Header labels come from the Monday-first list, so each grid row must also start with
            // Monday for the columns to line up.
            weekdayShortNames(language).forEach {
                Text(it, color = textSecondary, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }
        }
        Column {
            calendarGridRows.forEach { row ->
                Row(Modifier.fillMaxWidth()) {
                    // Each row is always drawn as seven slots. A null cell, or an index past the
                    // end of a short row, becomes an empty weighted spacer, so a row holding 5
                    // cells gets 2 trailing spacers and columns stay aligned.
                    for (i in 0 until 7) {
                        val cell = row.getOrNull(i)
                        if (cell == null) Spacer(Modifier.weight(1f)) else {
                            CalendarDayCell(
                                dayNum = cell.dayLabel,
                                status = cell.status,
                                habitColor = habitColor,
                                modifier = Modifier.weight(1f).aspectRatio(1f).testTag("calendar_day_${cell.dateStr}"),
                                onCellClick = if (cell.dateStr <= todayStr) HabitCalendarDayClick(onToggleDate, cell) else null
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Success share per weekday and the last 15 weeks as a small grid (notes marked by an outline). */
@Composable
fun WeekdayFrequencySection(
    weekdayStats: List<Triple<Int, Int, Int>>,
    weekdayGridData: List<List<Pair<java.time.LocalDate, String>>>,
    weeksWithMonthLabels: List<String>,
    language: String,
    onShowExplanation: (String, String) -> Unit,
    allDailyNotes: List<DailyNote>
) {
    val isEInk = LocalEInkMode.current
    val names = weekdayShortNames(language)
    // Keeps only notes with non-blank content and collects their dates into a set, so each grid
    // square can check for a note with a quick lookup.
    val noteDates = allDailyNotes.filter { it.content.isNotBlank() }.map { it.date }.toSet()
    StatsCard(
        R.drawable.ic_analytics,
        tr(language, "WOCHENTAGE", "კვირის დღეები", "星期分布", "WEEKDAYS", "JOURS DE LA SEMAINE"),
        tr(language, "Wochentage", "კვირის დღეები", "星期分布", "Weekdays", "Jours de la semaine"),
        tr(
            language,
            "Anteil erledigter Tage je Wochentag (nur ausgewertete Tage) und die letzten 15 Wochen im Überblick. Umrandete Tage haben eine Tagesnotiz.",
            "შესრულებული დღეების წილი კვირის თითოეული დღისთვის და ბოლო 15 კვირა. შემოხაზულ დღეებს აქვს ჩანაწერი.",
            "每个星期几的完成比例（仅统计已评估的日子）以及最近15周概览。带边框的日子有每日笔记。",
            "Share of completed days per weekday (evaluated days only) and the last 15 weeks at a glance. Outlined days have a daily note.",
            "Part des jours réussis par jour de la semaine (jours évalués seulement) et les 15 dernières semaines. Les jours encadrés ont une note."
        ),
        onShowExplanation
    ) {
        // A fixed 90 dp row with bottom alignment makes bars of different heights grow upward from
        // one baseline.
        Row(Modifier.fillMaxWidth().height(90.dp), verticalAlignment = Alignment.Bottom) {
            // Each triple is read as weekday index, an ignored middle value, and percentage.
            weekdayStats.forEach { (day, _, pct) ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("$pct%", color = textSecondary, style = MaterialTheme.typography.labelSmall)
                    // Bar height is 50 dp scaled by pct in integer math, with a floor of 3 dp. For
                    // example, 80% gives 40 dp, and 5% gives 2, which is raised to 3, so a weekday
                    // at 0% still shows a stub.
                    Box(Modifier.width(14.dp).height((50 * pct / 100).coerceAtLeast(3).dp).clip(RoundedCornerShape(4.dp)).background(if (isEInk) Color(0xFF111115) else primaryViolet))
                    // The weekday index picks a name from the Monday-first list. An index outside
                    // 0..6 shows an empty label instead of throwing.
                    Text(names.getOrElse(day) { "" }, color = textSecondary, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
            // Each inner list is one week drawn as a column, from left to right. Its label is the
            // entry at the same index in weeksWithMonthLabels, or blank if that list is shorter.
            weekdayGridData.forEachIndexed { w, week ->
                Column(verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The label is 14 dp wide to match the squares. Unbounded wrapContentWidth
                    // lets a longer label spill right over the next columns instead of wrapping or
                    // widening its own column.
                    Text(weeksWithMonthLabels.getOrElse(w) { "" }, color = textSecondary, style = MaterialTheme.typography.labelSmall, maxLines = 1, softWrap = false, modifier = Modifier.width(14.dp).wrapContentWidth(Alignment.Start, unbounded = true))
                    // Status strings map to fills as follows. SUCCESS and REST share the success
                    // color, and FAILED is red (gray in e-ink). PENDING is yellow in both modes,
                    // and any other string gets the empty track color.
                    week.forEach { (date, status) ->
                        val fill = when (status) {
                            "SUCCESS", "REST" -> if (isEInk) Color(0xFF111115) else successGreen
                            "FAILED" -> if (isEInk) Color(0xFF52525B) else errorRed
                            "PENDING" -> habitYellow
                            else -> progressTrack
                        }
                        // The date's ISO toString is looked up in the note set. A matching square
                        // gets a 1.5 dp outline drawn over its fill.
                        Box(
                            Modifier.size(14.dp).clip(RoundedCornerShape(3.dp)).background(fill)
                                .then(if (date.toString() in noteDates) Modifier.border(1.5.dp, textPrimary, RoundedCornerShape(3.dp)) else Modifier)
                        )
                    }
                }
            }
        }
    }
}

/** Done against expected today, this week, month, quarter and year. */
@Composable
fun HabitTargetSection(state: HabitDetailUiState, language: String, onShowExplanation: (String, String) -> Unit) {
    val s = state.performanceStats
    // Pairs each localized period label with its stats, in fixed order from today to year; the
    // rows are drawn in this order.
    val rows = listOf(
        tr(language, "Heute", "დღეს", "今天", "Today", "Aujourd'hui") to s.daily,
        tr(language, "Woche", "კვირა", "本周", "Week", "Semaine") to s.weekly,
        tr(language, "Monat", "თვე", "本月", "Month", "Mois") to s.monthly,
        tr(language, "Quartal", "კვარტალი", "本季度", "Quarter", "Trimestre") to s.quarterly,
        tr(language, "Jahr", "წელი", "本年", "Year", "Année") to s.yearly
    )
    // All five rows share this single color.
    val color = if (LocalEInkMode.current) Color(0xFF111115) else successGreen
    StatsCard(
        R.drawable.ic_target,
        tr(language, "ZIELERREICHUNG", "მიზნის შესრულება", "目标达成", "TARGETS", "OBJECTIFS"),
        tr(language, "Zielerreichung", "მიზნის შესრულება", "目标达成", "Targets", "Objectifs"),
        tr(
            language,
            "Erledigt gegenüber geplant im laufenden Zeitraum: bei Mengen-Gewohnheiten die Summe der Einheiten, sonst die Anzahl der Tage.",
            "შესრულებული დაგეგმილთან შედარებით მიმდინარე პერიოდში: რაოდენობრივ ჩვევებში ერთეულების ჯამი, სხვაგან დღეების რაოდენობა.",
            "当前时段内已完成与计划的对比：数值类习惯为单位总和，其他为天数。",
            "Done against planned in the running period: the sum of units for numeric habits, otherwise the number of days.",
            "Fait par rapport au prévu sur la période en cours : somme des unités pour les habitudes chiffrées, sinon nombre de jours."
        ),
        onShowExplanation
    ) {
        rows.forEach { (label, stat) -> TargetRow(label, stat, color) }
    }
}

/**
 * Draws one period as a label, a "done / planned" text and a bar.
 */
@Composable
private fun TargetRow(label: String, stat: TargetPeriodStats, color: Color) {
    // Whole values print without decimals. Only a numeric habit with a fractional value shows one
    // decimal, formatted with the device's default locale. For example, 2.5 prints as "2.5" for a
    // numeric habit but as "2" for a day-count habit.
    fun fmt(v: Float) = if (stat.isNumeric && v % 1f != 0f) "%.1f".format(v) else v.toInt().toString()
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row {
            Text(label, color = textSecondary, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
            Text("${fmt(stat.actual)} / ${fmt(stat.target)}", color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
        }
        // A target of zero or less draws an empty bar instead of dividing by zero. Otherwise
        // actual over target goes through the clamp, so 3 done of 2 planned shows a full bar.
        ProgressBar(if (stat.target > 0f) stat.actual / stat.target else 0f, color)
    }
}

/** Progress of a finishable goal toward its total, with the expected or planned end date. */
@Composable
fun FinishableHabitProgressCard(
    habit: Habit,
    totalCount: Int,
    currentStreak: Int,
    logs: List<HabitLog>,
    language: String,
    onShowExplanation: (String, String) -> Unit
) {
    val target = habit.totalTargetValue
    // The card draws nothing unless the habit is finishable and has a positive total target. This
    // early return also guarantees that target is non-null from here on.
    if (!habit.isFinishable || target == null || target <= 0f) return
    // Logs are narrowed to this habit before totalling, so callers may pass logs of several
    // habits.
    val habitLogs = logs.filter { it.habitId == habit.id }
    val achieved = ChallengeCalculationEngine.calculateTotalAchieved(habit, habitLogs)
    val remaining = (target - achieved).coerceAtLeast(0f)
    val today = EffectiveDateHelper.today()
    // The day count includes both the start day and today, with a floor of 1. A habit started
    // yesterday gives 2, and one starting in the future gives 1, so the average below never
    // divides by zero.
    val days = (ChronoUnit.DAYS.between(habitStartLocalDate(habit), today) + 1).coerceAtLeast(1)
    // Average progress per elapsed day; for example, 30 achieved over 10 days gives 3.0.
    val avgDailyProgress = achieved / days
    // Streak, rate and quit goals end on a planned day; accumulating goals get a forecast.
    val fixedEnd = habit.isNegative || habit.challengeMode == "STREAK" || habit.challengeMode == "SUCCESS_RATE"
    // Picks the end-date text. If nothing remains, it shows goal reached. Fixed-end modes add one
    // day per remaining unit from today. Accumulating goals divide the remainder by the daily
    // average and round up. With no progress yet, the text is a dash. For example, 25 remaining at
    // 3.0 per day gives ceil(8.33) = 9 days from today, while a fixed-end goal with 25 remaining
    // gives 25 days.
    val dateStr = when {
        remaining <= 0f -> tr(language, "Ziel erreicht!", "მიზანი მიღწეულია!", "目标已达成！", "Goal reached!", "Objectif atteint !")
        fixedEnd -> today.plusDays(ceil(remaining).toLong()).format(DateTimeFormatter.ofPattern("d. MMMM yyyy", localeOf(language)))
        avgDailyProgress > 0f -> today.plusDays(ceil(remaining / avgDailyProgress).toLong()).format(DateTimeFormatter.ofPattern("d. MMMM yyyy", localeOf(language)))
        else -> "–"
    }
    // STREAK and SUCCESS_RATE are checked before isNegative, so a negative habit in one of those
    // modes shows the mode label rather than clean days.
    val modeLabel = when {
        habit.challengeMode == "STREAK" -> tr(language, "Serie", "სერია", "连续", "Streak", "Série")
        habit.challengeMode == "SUCCESS_RATE" -> tr(language, "Erfolgsquote ${habit.challengeSuccessRate}%", "წარმატება ${habit.challengeSuccessRate}%", "成功率 ${habit.challengeSuccessRate}%", "Success rate ${habit.challengeSuccessRate}%", "Réussite ${habit.challengeSuccessRate}%")
        habit.isNegative -> tr(language, "Clean-Tage", "სუფთა დღეები", "坚持天数", "Clean days", "Jours sans")
        else -> tr(language, "Summe", "ჯამი", "累计", "Total", "Total")
    }
    StatsCard(
        R.drawable.ic_trophy,
        tr(language, "ZIEL-FORTSCHRITT", "მიზნის პროგრესი", "目标进度", "GOAL PROGRESS", "PROGRÈS DE L'OBJECTIF"),
        tr(language, "Ziel-Fortschritt", "მიზნის პროგრესი", "目标进度", "Goal Progress", "Progrès de l'objectif"),
        tr(
            language,
            "Wie weit du bei deinem Abschluss-Ziel bist. Je nach Modus zählen die Summe, die aktuelle Serie oder die Tage mit deiner Erfolgsquote.",
            "რამდენად ახლოს ხართ მიზანთან. რეჟიმის მიხედვით ითვლება ჯამი, მიმდინარე სერია ან დღეები წარმატების მაჩვენებლით.",
            "你距离完成目标还有多远。根据模式计算总量、当前连续天数或按成功率计的天数。",
            "How far along your finish goal you are. Depending on the mode, the total, the current streak or the days at your success rate count.",
            "Où vous en êtes de votre objectif. Selon le mode comptent le total, la série actuelle ou les jours au taux de réussite."
        ),
        onShowExplanation
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.clip(RoundedCornerShape(8.dp)).background(primaryViolet.copy(alpha = 0.12f))) { FinishableHabitModeLabel(modeLabel) }
            Spacer(Modifier.weight(1f))
            // Both numbers are truncated by toInt, so 9.8 of 10 reads "9 / 10".
            Text("${achieved.toInt()} / ${target.toInt()}", color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("finishable_progress_value"))
        }
        // achieved over target exceeds 1 once the goal is passed; ProgressBar clamps the bar to
        // full.
        ProgressBar(achieved / target, if (LocalEInkMode.current) Color(0xFF111115) else primaryViolet)
        Text("✓ $totalCount · 🔥 $currentStreak", color = textSecondary, style = MaterialTheme.typography.labelSmall)
        // The remaining lines receive the computed date text, the remaining amount, the fixedEnd
        // flag and the daily average.
        FinishableHabitProgressCardContent(dateStr, remaining, habit, fixedEnd, language, avgDailyProgress)
    }
}
