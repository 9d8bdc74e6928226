/*
 * Computes statistics for a habit from its logs: target-versus-actual figures for the day, week,
 * month, quarter and year that contain a reference date, and a strength score from 0 to 100.
 * calculateTargetPeriodStats works out the calendar bounds of each period. For each period it then
 * takes a target from getTargetCount or getAggregatePeriodicTarget, and the progress up to the
 * reference date from getActualStatsInPeriod. calculateHabitStrength looks at a window of up to 30
 * days ending today. Periodic habits are scored against a prorated target, while scheduled habits
 * use day weights that fall as days get older. Both entry points keep only the logs whose habitId
 * matches the habit.
 */
package com.example.data

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 目標期間達成數計算，支援每日/每週/每月/每季/每年
 */
fun calculateTargetPeriodStats(
    habit: Habit,
    logs: List<HabitLog>,
    referenceDate: LocalDate = EffectiveDateHelper.today()
): HabitTargetStats {
    // Logs are keyed by ISO date string, so referenceDate is turned into the same form to look up
    // today's log.
    val todayStr = referenceDate.toString()
    val habitLogs = logs.filter { it.habitId == habit.id }
    // associateBy keeps only the last log for a repeated date, so duplicate logs for one day
    // collapse into one entry.
    val logMap = habitLogs.associateBy { it.date }

    // 定義各計算期
    val weekStart = referenceDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    // Weeks run Monday to Sunday: a Wednesday reference date gives a weekStart two days earlier
    // and a weekEnd on the following Sunday.
    val weekEnd = weekStart.plusDays(6)
    val monthStart = referenceDate.withDayOfMonth(1)
    val monthEnd = referenceDate.withDayOfMonth(referenceDate.lengthOfMonth())
    // The first month of the quarter comes from integer division: month 5 gives ((5-1)/3)*3+1 = 4,
    // and month 12 gives 10.
    val quarterStart = referenceDate.withMonth(((referenceDate.monthValue - 1) / 3) * 3 + 1).withDayOfMonth(1)
    // The quarter ends on the last day of the month two months after its start, so a quarter
    // starting in month 4 ends at the end of month 6.
    val quarterEnd = quarterStart.plusMonths(2).let { it.withDayOfMonth(it.lengthOfMonth()) }
    val yearStart = referenceDate.withDayOfYear(1)
    val yearEnd = referenceDate.withMonth(12).withDayOfMonth(31)

    val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
    val isNum = habit.type == "NUMBER"
    // Aggregate targets apply only to periodic NUMBER habits with isAggregateSum set; every other
    // habit gets its target from a count of days or completions.
    val isAggregate = isNum && habit.isAggregateSum && isPeriodic

    // 1. 單日
    val log = logMap[todayStr]
    // A paused log sets today's progress to zero, whatever its value or habit type.
    val dayActual = if (log?.isPaused == true) {
        0f
    } else if (isNum) {
        // For number habits a zero or negative value counts as no progress.
        if (log == null) 0f else log.value.takeIf { it > 0f } ?: 0f
    } else {
        if (log != null && isLogCompleted(habit, log)) 1f else 0f
    }
    // Periodic habits get a daily target of 0; other habits get targetValue (number) or 1
    // (check-off), but only when isHabitActiveOnDate accepts today.
    val dayTarget = if (isNum) habit.targetValue * (if (isPeriodic) 0f else if (isHabitActiveOnDate(habit, todayStr, habitLogs)) 1f else 0f) else (if (isPeriodic) 0f else (if (isHabitActiveOnDate(habit, todayStr, habitLogs)) 1f else 0f))

    // 2. 週、月、季、年目標
    val weekTarget = if (isAggregate) getAggregatePeriodicTarget(habit, weekStart, weekEnd) else if (isNum) getTargetCount(habit, habitLogs, weekStart, weekEnd) * habit.targetValue else getTargetCount(habit, habitLogs, weekStart, weekEnd)
    // Each period target takes one of three forms: the prorated aggregate value, the expected
    // count times targetValue for number habits, or the plain expected count.
    val monthTarget = if (isAggregate) getAggregatePeriodicTarget(habit, monthStart, monthEnd) else if (isNum) getTargetCount(habit, habitLogs, monthStart, monthEnd) * habit.targetValue else getTargetCount(habit, habitLogs, monthStart, monthEnd)
    val quarterTarget = if (isAggregate) getAggregatePeriodicTarget(habit, quarterStart, quarterEnd) else if (isNum) getTargetCount(habit, habitLogs, quarterStart, quarterEnd) * habit.targetValue else getTargetCount(habit, habitLogs, quarterStart, quarterEnd)
    val yearTarget = if (isAggregate) getAggregatePeriodicTarget(habit, yearStart, yearEnd) else if (isNum) getTargetCount(habit, habitLogs, yearStart, yearEnd) * habit.targetValue else getTargetCount(habit, habitLogs, yearStart, yearEnd)

    // 實際達成
    val weekActualEnd = if (weekEnd.isAfter(referenceDate)) referenceDate else weekEnd
    // Progress is scanned only up to referenceDate, while each target covers the whole period, so
    // a partly elapsed period normally shows actual below target.
    val weekActual = getActualStatsInPeriod(logMap, isNum, habit, weekStart, weekActualEnd)

    val monthActualEnd = if (monthEnd.isAfter(referenceDate)) referenceDate else monthEnd
    val monthActual = getActualStatsInPeriod(logMap, isNum, habit, monthStart, monthActualEnd)

    val quarterActualEnd = if (quarterEnd.isAfter(referenceDate)) referenceDate else quarterEnd
    val quarterActual = getActualStatsInPeriod(logMap, isNum, habit, quarterStart, quarterActualEnd)

    val yearActualEnd = if (yearEnd.isAfter(referenceDate)) referenceDate else yearEnd
    val yearActual = getActualStatsInPeriod(logMap, isNum, habit, yearStart, yearActualEnd)

    return HabitTargetStats(
        daily = TargetPeriodStats(dayActual, dayTarget, isNum),
        weekly = TargetPeriodStats(weekActual, weekTarget, isNum),
        monthly = TargetPeriodStats(monthActual, monthTarget, isNum),
        quarterly = TargetPeriodStats(quarterActual, quarterTarget, isNum),
        yearly = TargetPeriodStats(yearActual, yearTarget, isNum)
    )
}

/**
 * Walks the inclusive range one day at a time and counts the days that isHabitActiveOnDate
 * accepts, passing in the habit's logs.
 */
private fun getScheduledDaysCount(habit: Habit, logs: List<HabitLog>, start: LocalDate, end: LocalDate): Int {
    var count = 0
    var curr = start
    while (!curr.isAfter(end)) {
        if (isHabitActiveOnDate(habit, curr.toString(), logs)) {
            count++
        }
        curr = curr.plusDays(1)
    }
    return count
}

private fun getDaysInPeriod(start: LocalDate, end: LocalDate): Int {
    // Both ends are inclusive: equal start and end give 1, and a Monday-to-Sunday week gives 7.
    return (ChronoUnit.DAYS.between(start, end) + 1).toInt()
}

private fun getTargetCount(habit: Habit, logs: List<HabitLog>, start: LocalDate, end: LocalDate): Float {
    val days = getDaysInPeriod(start, end)
    // These flags spot exact calendar-month and calendar-year spans, so those spans get the whole
    // per-month or per-year figure instead of a day-ratio estimate.
    val isFullMonth = start.dayOfMonth == 1 && end.dayOfMonth == end.lengthOfMonth() && start.month == end.month && start.year == end.year
    val isFullYear = start.dayOfYear == 1 && end.monthValue == 12 && end.dayOfMonth == 31 && start.year == end.year

    // Periodic frequencies convert the per-period count from getPeriodicTargetCount to the span
    // asked for; any other frequency counts scheduled days instead.
    return when (habit.frequency) {
        "TIMES_YEARLY" -> {
            val annual = getPeriodicTargetCount(habit, 50)
            when {
                isFullYear -> annual.toFloat()
                // With an annual count of 24, a full month gives 2, a 7-day span gives about 0.46,
                // and a 91-day quarter gives 24 × 91/365 ≈ 5.98.
                isFullMonth -> annual / 12f
                days == 7 -> annual / 52f
                else -> (annual * (days / 365f))
            }
        }
        "TIMES_WEEKLY" -> {
            val weekly = getPeriodicTargetCount(habit, 3).toFloat()
            when {
                // A weekly count of 3 over a 30-day month gives 3 × 30/7 ≈ 12.86.
                days == 7 -> weekly
                else -> (weekly * (days / 7f))
            }
        }
        "TIMES_MONTHLY" -> {
            val monthly = getPeriodicTargetCount(habit, 15)
            when {
                // The divisor of 30 is fixed: a monthly count of 4 over a 92-day quarter gives 4 ×
                // 92/30 ≈ 12.27, whatever the real month lengths are.
                isFullMonth -> monthly.toFloat()
                isFullYear -> monthly * 12f
                else -> (monthly * (days / 30f))
            }
        }
        else -> getScheduledDaysCount(habit, logs, start, end).toFloat()
    }
}

/**
 * Handles spans the same way getTargetCount does, but scales habit.targetValue itself rather than
 * a count of completions.
 */
private fun getAggregatePeriodicTarget(habit: Habit, start: LocalDate, end: LocalDate): Float {
    val days = getDaysInPeriod(start, end)
    val isFullMonth = start.dayOfMonth == 1 && end.dayOfMonth == end.lengthOfMonth() && start.month == end.month && start.year == end.year
    val isFullYear = start.dayOfYear == 1 && end.monthValue == 12 && end.dayOfMonth == 31 && start.year == end.year

    val target = habit.targetValue
    return when (habit.frequency) {
        "TIMES_WEEKLY" -> {
            when {
                days == 7 -> target
                else -> target * (days / 7f)
            }
        }
        "TIMES_MONTHLY" -> {
            when {
                isFullMonth -> target
                isFullYear -> target * 12f
                else -> target * (days / 30f)
            }
        }
        else -> { // TIMES_YEARLY
            // Any frequency other than TIMES_WEEKLY or TIMES_MONTHLY lands in this yearly branch.
            when {
                isFullYear -> target
                isFullMonth -> target / 12f
                days == 7 -> target / 52f
                else -> target * (days / 365f)
            }
        }
    }
}

/**
 * Walks start..end inclusive, skipping missing dates and paused logs; number habits add up their
 * positive values, and others count the days isLogCompleted accepts.
 */
private fun getActualStatsInPeriod(map: Map<String, HabitLog>, isNum: Boolean, habit: Habit, start: LocalDate, end: LocalDate): Float {
    var completed = 0f
    var numSum = 0f
    var curr = start
    while (!curr.isAfter(end)) {
        val log = map[curr.toString()]
        if (log != null && !log.isPaused) {
            if (isNum) {
                if (log.value > 0) {
                    numSum += log.value
                }
            } else {
                if (isLogCompleted(habit, log)) {
                    completed += 1f
                }
            }
        }
        curr = curr.plusDays(1)
    }
    return if (isNum) numSum else completed
}

fun calculateHabitStrength(habit: Habit, logs: List<HabitLog>, todayStr: String? = null): Int {
    // A startDate that is not above this fixed threshold is ignored, and createdAt becomes the
    // establishment time instead.
    val establishedTimestamp = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
    // A todayStr that does not parse falls back to the effective current date rather than
    // throwing.
    val today = try {
        if (todayStr != null) LocalDate.parse(todayStr) else EffectiveDateHelper.today()
    } catch (e: Exception) {
        EffectiveDateHelper.today()
    }
    val dateStr = today.toString()
    val startLocalDate = try {
        // The conversion uses the device's default zone, so the same timestamp can fall on
        // different local days in different zones.
        Instant.ofEpochMilli(establishedTimestamp).atZone(ZoneId.systemDefault()).toLocalDate()
    } catch (e: Exception) {
        today
    }
    val startDateStr = startLocalDate.toString()

    val habitLogs = logs.filter { 
        // Dates are compared as text, which orders them correctly only when log dates use the same
        // yyyy-MM-dd form that LocalDate.toString produces.
        it.habitId == habit.id && it.date >= startDateStr && it.date <= dateStr
    }
    val completedLogs = habitLogs.filter { isLogCompleted(habit, it) }
    val completedDaysSet = completedLogs.map { log ->
        try {
            // Completed days are kept as epoch-day numbers so the weighted loop can look them up
            // quickly; a date that fails to parse becomes 0.
            LocalDate.parse(log.date).toEpochDay().toInt()
        } catch (e: Exception) {
            0
        }
    }.toSet()

    val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)

    if (isPeriodic) {
        // A habit whose establishment date is after today scores 0.
        if (startLocalDate.isAfter(today)) return 0
        val periodLength = when (habit.frequency) {
            "TIMES_WEEKLY" -> 3
            "TIMES_MONTHLY" -> 15
            else -> 50 // TIMES_YEARLY
        }
        val daysInPeriod = when (habit.frequency) {
            "TIMES_WEEKLY" -> 7.0
            "TIMES_MONTHLY" -> 30.0
            else -> 365.0 // TIMES_YEARLY
        }
        val targetCount = getPeriodicTargetCount(habit, periodLength)

        // The window covers the last 30 days including today, but never starts before the
        // establishment date.
        val windowStartLocalDate = today.minusDays(29).let { if (it.isBefore(startLocalDate)) startLocalDate else it }
        val windowStartDateStr = windowStartLocalDate.toString()
        
        val pausedLogs = habitLogs.filter { it.isPaused && it.date >= windowStartDateStr && it.date <= dateStr }
        // Paused days are counted once per distinct date
        val pausedCount = pausedLogs.map { it.date }.toSet().size
        // A full 30-day window with 4 distinct paused dates gives 30 − 4 = 26 expected days;
        // max(...,1) guarantees a span of at least one day before pauses are subtracted.
        val expectedDays = max(ChronoUnit.DAYS.between(windowStartLocalDate, today).toInt() + 1, 1) - pausedCount
        val activeExpectedDays = expectedDays.coerceAtLeast(0)
        
        // When every day in the window is paused, the habit scores 100.
        if (activeExpectedDays == 0) {
            return 100
        }
        
        if (habit.isNegative && habit.type == "NUMBER" && habit.isAggregateSum) {
            val windowLogs = habitLogs.filter {
                it.date >= windowStartDateStr && it.date <= dateStr && !it.isPaused
            }
            // A positive value or a value of -2 counts as input, and each log equal to -1 counts
            // as one failed day.
            val hasActualInput = windowLogs.any { it.value > 0 || it.value == -2f }
            val failedDaysCount = windowLogs.count { it.value == -1f }
            
            if (!hasActualInput && failedDaysCount == 0) {
                return 0
            }
            
            val totalUsed = windowLogs.filter { it.value > 0 }.sumOf { it.value.toDouble() }
            // The window is rounded up to whole periods: 26 days on a weekly habit gives
            // ceil(26/7) = 4, so the budget is 4 × targetValue.
            val weeksCount = ceil(activeExpectedDays / daysInPeriod).coerceAtLeast(1.0)
            val windowTargetValue = habit.targetValue.toDouble() * weeksCount
            
            // Staying within budget, or having a budget of zero or less, gives 1.0; overspending
            // scales the value down, so 120 used against a budget of 100 gives about 0.83.
            val budgetStrength = if (totalUsed <= windowTargetValue || windowTargetValue <= 0) {
                1.0
            } else {
                windowTargetValue / totalUsed
            }
            val completionRate = (activeExpectedDays - failedDaysCount).coerceAtLeast(0).toDouble() / activeExpectedDays.toDouble()
            // The score is the lower of budget adherence and the share of days that did not fail,
            // times 100, truncated and clamped to 0..100.
            return ((min(budgetStrength, completionRate) * 100.0).toInt()).coerceIn(0, 100)
        } else if (habit.type == "NUMBER" && habit.isAggregateSum) {
            val windowLogs = habitLogs.filter { it.date >= windowStartDateStr && it.date <= dateStr && !it.isPaused }
            val totalValue = windowLogs.filter { it.value > 0 }.sumOf { it.value.toDouble() }
            val windowTargetValue = habit.targetValue.toDouble() * (activeExpectedDays / daysInPeriod)
            // The target is prorated: a weekly target of 10 over 26 active days gives 10 × 26/7 ≈
            // 37.1, so a total of 30 scores 80; the 0.01 floor keeps the divisor above zero.
            return ((totalValue / windowTargetValue.coerceAtLeast(0.01)) * 100.0).toInt().coerceIn(0, 100)
        } else {
            val windowLogs = habitLogs.filter { it.date >= windowStartDateStr && it.date <= dateStr && !it.isPaused }
            val completedCount = windowLogs.count { isLogCompleted(habit, it) }
            // A weekly count of 3 over 28 active days expects 12 completions, so 9 completions
            // score 75; the 1.0 floor keeps the divisor from falling below one.
            val windowTargetCount = (activeExpectedDays / daysInPeriod) * targetCount
            return ((completedCount.toDouble() / windowTargetCount.coerceAtLeast(1.0)) * 100.0).toInt().coerceIn(0, 100)
        }
    }

    // The rest of the method scores habits that are not periodic, using weights on each day of the
    // window.
    val pausedLogs = habitLogs.filter { it.isPaused }
    val logsMap = habitLogs.associateBy { it.date }
    val pausedDays = pausedLogs.map { log ->
        try {
            LocalDate.parse(log.date).toEpochDay().toInt()
        } catch (e: Exception) {
            0
        }
    }.toSet()

    val todayDayNum = today.toEpochDay().toInt()
    val startDayJulian = try {
        val habitStartDate = Instant.ofEpochMilli(establishedTimestamp).atZone(ZoneId.systemDefault()).toLocalDate()
        habitStartDate.toEpochDay().toInt()
    } catch (e: Exception) {
        (establishedTimestamp / (1000 * 60 * 60 * 24)).toInt()
    }
    var daysEstablished = todayDayNum - startDayJulian + 1
    
    // The window holds at most 30 days; a habit established today gives 1, and one established
    // after today gives 0 or less and returns 0.
    val windowDays = if (daysEstablished >= 30) 30 else daysEstablished
    
    if (windowDays <= 0) return 0

    var totalWeightedPossible = 0
    var totalEarnedWeightedScore = 0
    
    for (i in 0 until windowDays) {
        val checkDayNum = todayDayNum - i
        val checkDateStr = LocalDate.ofEpochDay(checkDayNum.toLong()).toString()
        val isScheduled = isHabitActiveOnDate(habit, checkDateStr, habitLogs)
        // A day that is not scheduled can still count when HabitScheduleExceptionHelper marks it
        // as a bonus day.
        val isBonus = !isScheduled && HabitScheduleExceptionHelper.isBonusOnDate(habit, checkDateStr)

        if ((isScheduled || isBonus) && !pausedDays.contains(checkDayNum)) {
            // Weights fall with age: today weighs 50, yesterday 49 and the 30th day back 21, so
            // recent days count most.
            val weight = 50 - i
            if (isBonus) {
                // Bonus days only count if completed
                if (completedDaysSet.contains(checkDayNum)) {
                    totalWeightedPossible += weight
                    totalEarnedWeightedScore += weight
                }
            } else {
                val isCompleted = completedDaysSet.contains(checkDayNum)
                
                // Shield protection: If it's today and the log is PENDING, do not penalize it!
                val isPendingToday = checkDayNum == todayDayNum && getLogStatus(habit, logsMap[checkDateStr], checkDateStr, startDateStr, dateStr, false, habitLogs) == "PENDING"
                
                // When getLogStatus reports today as PENDING, today is left out of both totals, so
                // an unfinished today neither lowers nor raises the score.
                if (!isPendingToday) {
                    if (isCompleted) {
                        totalEarnedWeightedScore += weight
                    }
                    totalWeightedPossible += weight
                }
            }
        }
    }

    // With today and yesterday both scheduled, only yesterday completed and today not pending, the
    // score is 49/99 → 49; if no day adds any weight, the score is 0.
    return if (totalWeightedPossible > 0) {
        ((totalEarnedWeightedScore.toFloat() / totalWeightedPossible.toFloat()) * 100).toInt()
    } else {
        0
    }.coerceIn(0, 100)
}
