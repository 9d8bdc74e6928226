/*
 * Builds the full detail-screen state for one habit from the complete habit and log lists. It
 * first fixes a reference day, which is the completion date for a finished goal and today
 * otherwise, and drops logs after that day so every statistic is frozen at completion. Streak,
 * strength, completion rate and period counts come from HabitCalculationEngine. The month
 * calendar, weekday distribution and fifteen-week mini heatmap are built here by classifying each
 * date with getLogStatus. The caller's month offset is clamped between the habit's start month and
 * the reference month, and that clamped value drives both the calendar and the navigation flags.
 */
package com.example.ui

import com.example.data.CalendarCellState
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitDetailUiState
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.PeriodicStreakCalculator
import com.example.data.calculateTargetPeriodStats
import com.example.data.getLogStatus
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale

object HabitDetailStatsEngine {

    fun calculateHabitDetailUiState(
        habitId: Int?,
        habits: List<Habit>,
        logs: List<HabitLog>,
        lang: String,
        monthOffset: Int
    ): HabitDetailUiState? {
        // Returns null when no id is given or no habit in the list has that id, so callers get no
        // state rather than a partial one.
        if (habitId == null) return null
        val habit = habits.find { it.id == habitId } ?: return null

        // Start dates at or before 2000-01-01 (UTC) are treated as unset
        val minLogDateMillis = if (habit.startDate > 946684800000L) {
            habit.startDate
        } else {
            habit.createdAt
        }

        // The chosen millis are turned into a day in the device's system time zone; its ISO string
        // is the start bound handed to getLogStatus.
        val habitStartDate = Instant.ofEpochMilli(minLogDateMillis).atZone(ZoneId.systemDefault()).toLocalDate()
        val habitStartDateStr = habitStartDate.toString()

        // If the completion date string cannot be parsed, completedDate becomes null, which keeps
        // isCompleted false below.
        val completedDateStr = habit.completedAt?.let { EffectiveDateHelper.epochMillisToEffectiveDateString(it) }
        val completedDate = completedDateStr?.let {
            try { LocalDate.parse(it) } catch (e: Exception) { null }
        }

        // The non-null assertions further down rely on this flag, which is only true when
        // completedDate was parsed.
        val isCompleted = habit.isFinishable && habit.isCompletedGoal && completedDate != null

        // 1. Logs filtern (Frozen Stats)
        val effectiveLogs = if (isCompleted) {
            // This is a lexical string comparison, which follows date order for yyyy-MM-dd strings
            // like those LocalDate.toString produces; logs dated on the completion day are kept.
            logs.filter { it.date <= completedDateStr!! }
        } else {
            logs
        }

        val effectiveDate = if (isCompleted) completedDate!! else EffectiveDateHelper.today()

        // ==========================================
        // PAGINIERUNG / NAVIGATION (Monate zurück bis Start des Habits)
        // ==========================================
        val monthsDiff = ChronoUnit.MONTHS.between(
            habitStartDate.withDayOfMonth(1),
            effectiveDate.withDayOfMonth(1)
        ).toInt()

        // Example: a start in March with a June reference month gives monthsDiff 3 and offsets
        // -3..0, where 0 shows June and -3 shows March; a start after the reference month flips
        // the range to 0..n.
        val minOffset = (-monthsDiff).coerceAtMost(0)
        val maxOffset = (-monthsDiff).coerceAtLeast(0)
        
        // A request of -5 in that example becomes -3, and canPrev is then false.
        val clampedMonthOffset = monthOffset.coerceIn(minOffset, maxOffset)
        val canPrev = clampedMonthOffset > minOffset
        val canNext = clampedMonthOffset < maxOffset

        // ==========================================
        // Logiken ausführen auf gefilterte Logs
        // ==========================================
        val streakInfo = HabitCalculationEngine.calculateStreak(habit, effectiveLogs, if (isCompleted) completedDateStr else null)
        val (currentStreak, bestStreak) = streakInfo

        val habitStrengthPct = HabitCalculationEngine.calculateHabitStrength(
            habit, effectiveLogs, if (isCompleted) completedDateStr else null
        )
        val completionRate = HabitCalculationEngine.calculateCompletionRate(
            habit, effectiveLogs, if (isCompleted) completedDateStr else null
        )

        // ==========================================
        // Zeitraum-Statistiken
        // ==========================================
        val currentPeriodSuccessCount = HabitCalculationEngine.getCompletedLogsCount(
            habit, effectiveLogs, "WEEK", if (isCompleted) habit.completedAt else null
        )
        val currentMonthSuccessCount = HabitCalculationEngine.getCompletedLogsCount(
            habit, effectiveLogs, "MONTH", if (isCompleted) habit.completedAt else null
        )
        val currentYearSuccessCount = HabitCalculationEngine.getCompletedLogsCount(
            habit, effectiveLogs, "YEAR", if (isCompleted) habit.completedAt else null
        )
        val currentAllSuccessCount = HabitCalculationEngine.getCompletedLogsCount(
            habit, effectiveLogs, "ALL", if (isCompleted) habit.completedAt else null
        )

        // ==========================================
        // Kalender Daten berechnen
        // ==========================================
        val habitLogs = effectiveLogs.filter { it.habitId == habitId }
        val logsMap = habitLogs.associateBy { it.date }
        
        // For these frequencies each day also checks whether its period's target was met.
        val isTargetHabit = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"

        val displayMonthStart = effectiveDate.withDayOfMonth(1).plusMonths(clampedMonthOffset.toLong())
        val daysInMonth = displayMonthStart.lengthOfMonth()
        val firstDayOfWeek = displayMonthStart.dayOfWeek.value
        // A month starting on Wednesday (value 3) gets 2 leading nulls, so day 1 lands in the
        // third column of a Monday-first grid.
        val emptySlots = firstDayOfWeek - DayOfWeek.MONDAY.value // 0 for Monday, 1 for Tuesday, etc.

        // Any language other than the four listed falls back to US formatting.
        val localeTag = when(lang) {
            "de" -> Locale.GERMANY
            "fr" -> Locale.FRANCE
            "zh" -> Locale.SIMPLIFIED_CHINESE
            "ka" -> Locale.forLanguageTag("ka")
            else -> Locale.US
        }
        // Display format
        val displayFormatterFull = DateTimeFormatter.ofPattern("MMMM yyyy", localeTag)
        val monthYearString = displayMonthStart.format(displayFormatterFull)

        // The reference day is passed as "today", so for finished habits getLogStatus judges every
        // date against the completion day.
        val todayStrForMonth = effectiveDate.toString()

        val heatmapDays = mutableListOf<CalendarCellState?>()
        
        for (i in 0 until emptySlots) {
            heatmapDays.add(null)
        }

        for (day in 1..daysInMonth) {
            val dateStr = displayMonthStart.withDayOfMonth(day).toString()
            val log = logsMap[dateStr]
            // A log value of -1 marks a bonus entry
            val isBonus = log?.value == -1.0f

            val isPeriodicSatisfied = if (isTargetHabit) {
                PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, habitLogs)
            } else false

            val logStatus = getLogStatus(habit, log, dateStr, habitStartDateStr, todayStrForMonth, isPeriodicSatisfied, habitLogs)
            // A day is done when its status is SUCCESS. For a non-bonus entry it is also done when
            // the log itself counts as completed or the periodic target is met.
            val isDone = logStatus == "SUCCESS" || (!isBonus && (isLogCompleted(habit, log) || isPeriodicSatisfied))
            
            heatmapDays.add(CalendarCellState(dateStr, day.toString(), isDone, logStatus))
        }

        // No trailing nulls are added, so the last row can be shorter than seven cells.
        val calendarDaysRows = heatmapDays.chunked(7)

        // ==========================================
        // Performance-Analyse
        // ==========================================
        val performanceStats = calculateTargetPeriodStats(habit, effectiveLogs, effectiveDate)

        // ==========================================
        // Wochentag-Verteilung
        // ==========================================
        val dayCounts = IntArray(7) { 0 }
        val dayCompleted = IntArray(7) { 0 }
        
        val startDateObj = habitStartDate
        val endDateObj = effectiveDate
        var currCal = startDateObj

        // Walks every day from the start through the reference day inclusive. A start after the
        // reference day skips the walk and leaves all counts at zero.
        if (!startDateObj.isAfter(endDateObj)) {
            while (!currCal.isAfter(endDateObj)) {
                val dateStr = currCal.toString()

                val isActive = isHabitActiveOnDate(habit, dateStr, habitLogs)
                // The bonus check runs only on inactive days.
                val isBonusDay = !isActive && HabitScheduleExceptionHelper.isBonusOnDate(habit, dateStr)

                // Bonus days count toward the weekday distribution too.
                if (isActive || isBonusDay) {
                    val log = logsMap[dateStr]

                    // ISO day-of-week values 1 (Monday) to 7 (Sunday) map to indices 0..6.
                    val dIndex = currCal.dayOfWeek.value - 1
                    if (dIndex in 0..6) {
                        val isPeriodicSatisfied = if (isTargetHabit) {
                            PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, habitLogs)
                        } else false

                        val status = getLogStatus(habit, log, dateStr, habitStartDateStr, todayStrForMonth, isPeriodicSatisfied, habitLogs)
                        // Pending, paused, inactive and rest days are left out of the denominator.
                        // Every other status counts as an attempt, and only SUCCESS counts as a
                        // completion.
                        if (status != "PENDING" && status != "PAUSED" && status != "INACTIVE" && status != "REST") {
                            dayCounts[dIndex] += 1
                            if (status == "SUCCESS") {
                                dayCompleted[dIndex] += 1
                            }
                        }
                    }
                }
                currCal = currCal.plusDays(1)
            }
        }

        val weekdayStatsList = mutableListOf<Triple<Int, Int, Int>>()
        for (i in 0..6) {
            val count = dayCounts[i]
            val completed = dayCompleted[i]
            // The percentage is truncated, so 2 of 3 gives 66; a weekday with no counted attempts
            // reports 0. Each triple is (weekday index, completed, percent).
            val pct = if (count > 0) ((completed.toFloat() / count) * 100).toInt() else 0
            weekdayStatsList.add(Triple(i, completed, pct))
        }

        // ==========================================
        // Mini-Heatmap-Splitting
        // ==========================================
        val miniHeatmapTargetWeeks = 15
        val todayMiniDate = effectiveDate
        // The grid ends with the Monday-to-Sunday week that contains the reference day, so its
        // last week can include days after that day.
        val startOfWeek = todayMiniDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        
        val weeksList = mutableListOf<List<Pair<LocalDate, String>>>()
        for (w in 0 until miniHeatmapTargetWeeks) {
            // Weeks are ordered oldest first: w = 0 starts 14 weeks before the current week, and w
            // = 14 is the current week.
            val targetWeekStart = startOfWeek.minusWeeks(((miniHeatmapTargetWeeks - 1) - w).toLong())
            val targetDays = mutableListOf<Pair<LocalDate, String>>()
            for (dIdx in 0..6) {
                val dateObj = targetWeekStart.plusDays(dIdx.toLong())
                val dateStr = dateObj.toString()
                val log = logsMap[dateStr]
                val isPeriodicMiniSatisfied = if (isTargetHabit) {
                    PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, habitLogs)
                } else false
                val sts = getLogStatus(habit, log, dateStr, habitStartDateStr, todayStrForMonth, isPeriodicMiniSatisfied, habitLogs)
                targetDays.add(dateObj to sts)
            }
            weeksList.add(targetDays)
        }

        // Month Labels positions
        val monthLabels = Array(weeksList.size) { "" }
        var lastMonth = -1
        // Starting at -10 guarantees that the first week gets a label.
        var lastLabelIndex = -10
        weeksList.forEachIndexed { wIdx, week ->
            val firstDayOfWeek = week.first().first
            val monthVal = firstDayOfWeek.monthValue
            if (monthVal != lastMonth) {
                val tag = when(lang) {
                    "de" -> Locale.GERMANY
                    "fr" -> Locale.FRANCE
                    "zh" -> Locale.SIMPLIFIED_CHINESE
                    "ka" -> Locale.forLanguageTag("ka")
                    else -> Locale.US
                }
                val shortMonth = firstDayOfWeek.format(DateTimeFormatter.ofPattern("MMM", tag))
                // Labels must be at least three weeks apart. If the only label so far sits at
                // index 0, it moves to the new month instead; for example, a January week 0
                // followed by February at week 1 leaves just "Feb" at index 1. Any other month
                // change that comes too soon gets no label, but lastMonth still advances.
                if (wIdx - lastLabelIndex >= 3) {
                    monthLabels[wIdx] = shortMonth
                    lastLabelIndex = wIdx
                } else if (lastLabelIndex == 0) {
                    monthLabels[0] = ""
                    monthLabels[wIdx] = shortMonth
                    lastLabelIndex = wIdx
                }
                lastMonth = monthVal
            }
        }

        return HabitDetailUiState(
            habit = habit,
            currentStreak = currentStreak,
            bestStreak = bestStreak,
            habitStrength = habitStrengthPct,
            currentPeriodSuccessCount = currentPeriodSuccessCount,
            currentMonthSuccessCount = currentMonthSuccessCount,
            currentYearSuccessCount = currentYearSuccessCount,
            currentAllSuccessCount = currentAllSuccessCount,
            calendarDays = calendarDaysRows,
            verlaufTitle = monthYearString,
            canPrevVerlauf = canPrev,
            canNextVerlauf = canNext,
            completionRate = completionRate,
            performanceStats = performanceStats,
            weekdayStats = weekdayStatsList,
            miniHeatmapWeeks = weeksList,
            monthLabels = monthLabels.toList()
        )
    }
}
