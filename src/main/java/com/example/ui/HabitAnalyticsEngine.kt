/*
 * Turns one habit's logs into chart points for a week, month or year window, counted back from the
 * effective today. The entry method finds the habit and clamps the requested period offset between
 * the habit's first period and the current one. It then builds a localized label and emits one
 * point per weekday, per day of month, or per calendar month. Day points come from dayRatio. Month
 * points in the year view are built inline from counts of active and completed days and summed
 * values, with a prorated target for periodic frequencies.
 */
package com.example.ui

import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.getPeriodicTargetCount
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Computes the weekly/monthly/yearly aggregated chart data for a single habit.
object HabitAnalyticsEngine {

    /**
     * Returns null when no id is given or no habit has that id. verlaufOffset counts periods from
     * the current one, where 0 is the current period and negative values are past ones. A filter
     * other than WEEK or MONTH draws the year view, but only YEAR gets a negative lower bound, so
     * any other value stays on the current year.
     */
    fun calculateAnalyticsUiState(
        habitId: Int?,
        habits: List<Habit>,
        logs: List<HabitLog>,
        lang: String,
        filter: String,
        verlaufOffset: Int
    ): HabitAnalyticsUiState? {
        if (habitId == null) return null
        val habit = habits.find { it.id == habitId } ?: return null
        val habitLogs = logs.filter { it.habitId == habitId }
        val today = EffectiveDateHelper.today()
        // History starts at startDate only when it exceeds the fixed threshold, otherwise at
        // createdAt. The millis are converted in the system zone, while today comes from
        // EffectiveDateHelper.
        val createdDate = java.time.Instant.ofEpochMilli(if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
        // The lower bound is minus the number of whole periods from the start's period to the
        // current one. For example, a start three months back gives -3 for MONTH. coerceAtMost(0)
        // stops a future start from producing a positive bound.
        val minOffset = when (filter) {
            "WEEK" -> {
                val currentMonday = today.minusDays((today.dayOfWeek.value - 1).toLong())
                val createdMonday = createdDate.minusDays((createdDate.dayOfWeek.value - 1).toLong())
                // Both ends are snapped to Monday, so the day difference is an exact multiple of
                // 7.
                val weeks = (java.time.temporal.ChronoUnit.DAYS.between(createdMonday, currentMonday) / 7).toInt()
                -weeks
            }
            "MONTH" -> {
                val currentMonth = today.withDayOfMonth(1)
                val createdMonth = createdDate.withDayOfMonth(1)
                val months = java.time.temporal.ChronoUnit.MONTHS.between(createdMonth, currentMonth).toInt()
                -months
            }
            "YEAR" -> {
                val currentYear = today.withDayOfYear(1)
                val createdYear = createdDate.withDayOfYear(1)
                val years = java.time.temporal.ChronoUnit.YEARS.between(createdYear, currentYear).toInt()
                -years
            }
            else -> 0
        }.coerceAtMost(0)
        // Keeps the offset within [minOffset, 0]. For example, a request of -10 with minOffset -3
        // gives -3, and +2 gives 0.
        val offset = verlaufOffset.coerceAtLeast(minOffset).coerceAtMost(0)
        var label = ""
        when (filter) {
            "WEEK" -> {
                val currentMonday = today.minusDays((today.dayOfWeek.value - 1).toLong())
                val targetWeekStart = currentMonday.plusWeeks(offset.toLong())
                val targetWeekEnd = targetWeekStart.plusDays(6)
                // Only the week end's year is appended, so a week that crosses New Year shows the
                // later year.
                label = "${targetWeekStart.format(DateTimeFormatter.ofPattern("d. MMM", localeFor(lang)))} - ${targetWeekEnd.format(DateTimeFormatter.ofPattern("d. MMM", localeFor(lang)))} ${targetWeekEnd.year}"
            }
            "MONTH" -> {
                val targetMonth = today.withDayOfMonth(1).plusMonths(offset.toLong())
                label = targetMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", localeFor(lang)))
            }
            else -> {
                label = "${today.year + offset}"
            }
        }
        // Going back is blocked at the history start, and going forward is blocked at the current
        // period.
        val canGoBack = offset > minOffset
        val canGoForward = offset < 0
        val dataPoints = mutableListOf<Pair<String, Float>>()
        val todayStr = today.toString()
        val historyStartStr = createdDate.toString()
        // If two logs share a date, associateBy keeps the last one.
        val logsMap = habitLogs.associateBy { it.date }
        if (filter == "WEEK") {
            val currentMonday = today.minusDays((today.dayOfWeek.value - 1).toLong())
            val targetWeekStart = currentMonday.plusWeeks(offset.toLong())
            val dayNames = weekdayNames(lang)
            // Walks Monday to Sunday, which matches the order of weekdayNames.
            for (i in 0..6) {
                val currDate = targetWeekStart.plusDays(i.toLong())
                val dateStr = currDate.toString()
                val ratio = dayRatio(historyStartStr, todayStr, habit, habitLogs, logsMap, dateStr)
                dataPoints.add(dayNames[i] to ratio)
            }
        } else if (filter == "MONTH") {
            val targetMonth = today.withDayOfMonth(1).plusMonths(offset.toLong())
            val daysInMonth = targetMonth.lengthOfMonth()
            // One point per calendar day, labelled by its day number, so the number of points
            // follows the month length.
            for (dayNum in 1..daysInMonth) {
                val currDate = targetMonth.withDayOfMonth(dayNum)
                val dateStr = currDate.toString()
                val ratio = dayRatio(historyStartStr, todayStr, habit, habitLogs, logsMap, dateStr)
                dataPoints.add(dayNum.toString() to ratio)
            }
        } else {
            val targetYear = today.year + offset
            val months = monthNames(lang)
            // Periodic frequencies are scored against a prorated target instead of a share of
            // active days.
            val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
            for (mNum in 1..12) {
                val firstDay = LocalDate.of(targetYear, mNum, 1)
                val daysInM = firstDay.lengthOfMonth()
                var activeDays = 0
                var completedDays = 0
                var isMult = false
                var isAverage = false
                var sum = 0f
                for (d in 1..daysInM) {
                    val currDate = LocalDate.of(targetYear, mNum, d)
                    val dStr = currDate.toString()
                    // Same-length ISO date strings compare in date order, so days before the
                    // history start or after today add nothing.
                    if (dStr >= historyStartStr && dStr <= todayStr) {
                        if (isHabitActiveOnDate(habit, dStr, habitLogs)) {
                            val log = logsMap[dStr]
                            // A paused day is left out entirely. A day with no log still counts as
                            // active and adds to completedDays only if isLogCompleted accepts a
                            // null log.
                            if (log == null || !log.isPaused) {
                                activeDays++
                                if (log != null) {
                                    // isAverage is set by any positive or -2 value and isMult by
                                    // any -1 value. The negative-sum branch below reads both
                                    // flags.
                                    if (log.value > 0f || log.value == -2f) isAverage = true
                                    if (log.value == -1f) isMult = true
                                    if (log.value > 0f) sum += log.value
                                }
                                if (isLogCompleted(habit, log)) {
                                    completedDays++
                                }
                            }
                        } else if (HabitScheduleExceptionHelper.isBonusOnDate(habit, dStr)) {
                            val log = logsMap[dStr]
                            if (log != null && !log.isPaused && isLogCompleted(habit, log)) {
                                activeDays++
                                completedDays++
                                if (log.value > 0f || log.value == -2f) isAverage = true
                                if (log.value > 0f) sum += log.value
                            }
                        }
                    }
                }
                // Months with no active day, such as future months or months before the start,
                // score 0.
                val ratio = if (activeDays == 0) 0f else {
                    if (isPeriodic) {
                        if (habit.type == "NUMBER" && habit.isAggregateSum) {
                            // The summed target is prorated by the share of the period that was
                            // active. For example, TIMES_WEEKLY with target 21 and 14 active days
                            // gives 21*14/7 = 42, and a sum of 30 scores about 0.71.
                            val totalTargetForMonth = habit.targetValue * (activeDays.toFloat() / when (habit.frequency) {
                                "TIMES_WEEKLY" -> 7f
                                "TIMES_MONTHLY" -> daysInM.toFloat()
                                else -> 365f
                            })
                            val safeTarget = totalTargetForMonth.coerceAtLeast(0.01f)
                            // A negative habit scores 0 when no positive or -2 value appeared or
                            // any -1 appeared. Otherwise it scores 1 while the sum stays within
                            // the target and target/sum above it.
                            if (habit.isNegative) {
                                if (!isAverage || isMult) 0f else if (sum <= safeTarget) 1f else (safeTarget / sum).coerceIn(0f, 1f)
                            } else {
                                (sum / safeTarget).coerceIn(0f, 1f)
                            }
                        } else {
                            // Count-based periodic habits ask getPeriodicTargetCount with a
                            // different second argument per frequency, then prorate the result
                            // like the summed case.
                            val target = when (habit.frequency) {
                                "TIMES_WEEKLY" -> getPeriodicTargetCount(habit, 3)
                                "TIMES_MONTHLY" -> getPeriodicTargetCount(habit, 15)
                                else -> getPeriodicTargetCount(habit, 50)
                            }
                            val totalDays = when (habit.frequency) {
                                "TIMES_WEEKLY" -> 7f
                                "TIMES_MONTHLY" -> daysInM.toFloat()
                                else -> 365f
                            }
                            // For example, a monthly target of 10 in a 30-day month with 15 active
                            // days gives 5, and 4 completions score 0.8. The divisor is never
                            // below 1.
                            val targetForActiveDays = target * (activeDays.toFloat() / totalDays)
                            (completedDays.toFloat() / targetForActiveDays.coerceAtLeast(1f)).coerceIn(0f, 1f)
                        }
                    } else {
                        // Non-periodic habits score the plain share of active days that were
                        // completed.
                        completedDays.toFloat() / activeDays
                    }
                }
                dataPoints.add(months[mNum - 1] to ratio)
            }
        }
        return HabitAnalyticsUiState(
            minOffset,
            label,
            canGoBack,
            canGoForward,
            dataPoints
        )
    }

    /**
     * Scores one day from 0 to 1. It returns 0 outside the history window, on days that are
     * neither active nor bonus, on paused logs and on bonus days without a log. Binary habits
     * score 0 or 1 through isLogCompleted.
     */
    private fun dayRatio(historyStartStr: String, todayStr: String, habit: Habit, habitLogs: List<HabitLog>, logsMap: Map<String, HabitLog>, dateStr: String): Float {
        if (dateStr < historyStartStr || dateStr > todayStr) return 0f
        val isActive = isHabitActiveOnDate(habit, dateStr, habitLogs)
        val bonus = !isActive && HabitScheduleExceptionHelper.isBonusOnDate(habit, dateStr)
        if (!isActive && !bonus) return 0f
        val log = logsMap[dateStr]
        if (log?.isPaused == true) return 0f
        if (bonus && log == null) return 0f // Bonus = nur wenn tatsächlich erledigt
        if (habit.type == "BINARY") return if (isLogCompleted(habit, log)) 1f else 0f
        // A log flagged as minimal viable is judged against minimalViableValue when the habit
        // defines one.
        val effectiveTarget = if (log?.isMinimalViable == true && habit.minimalViableValue != null) habit.minimalViableValue!! else habit.targetValue
        return when {
            // Values -3, -1 and 0 score 0 and -2 scores 1. A negative habit scores 1 unless the
            // value exceeds the target. Otherwise the score is value/target clamped to 1, for
            // example 6 of 8 gives 0.75.
            log == null || log.value == -3f || log.value == -1f || log.value == 0f -> 0f
            log.value == -2f -> 1f
            else -> if (habit.isNegative) if (log.value > effectiveTarget) 0f else 1f else (log.value / effectiveTarget.coerceAtLeast(0.01f)).coerceIn(0f, 1f)
        }
    }

    /**
     * Only de, fr and zh get their own formatter locale. Every other code, including ka, formats
     * labels with the US locale.
     */
    private fun localeFor(lang: String): Locale = when (lang) {
        "de" -> Locale.GERMANY
        "fr" -> Locale.FRANCE
        "zh" -> Locale.SIMPLIFIED_CHINESE
        else -> Locale.US
    }

    /**
     * Monday-first order, which lines up with the week loop's index.
     */
    private fun weekdayNames(lang: String): List<String> = when (lang) {
        "de" -> listOf("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So")
        "fr" -> listOf("Lu", "Ma", "Me", "Je", "Ve", "Sa", "Di")
        "zh" -> listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        "ka" -> listOf("ორშ", "სამ", "ოთხ", "ხუთ", "პარ", "შაბ", "კვი")
        else -> listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")
    }

    /**
     * Indexed by month number minus one in the year view.
     */
    private fun monthNames(lang: String): List<String> = when (lang) {
        "de" -> listOf("Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez")
        "fr" -> listOf("Jan", "Fév", "Mar", "Avr", "Mai", "Jun", "Jul", "Aoû", "Sep", "Oct", "Nov", "Déc")
        "zh" -> listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
        "ka" -> listOf("იან", "თებ", "მარ", "აპრ", "მაი", "ივნ", "ივლ", "აგვ", "სექ", "ოქტ", "ნოე", "დეკ")
        else -> listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
    }
}
