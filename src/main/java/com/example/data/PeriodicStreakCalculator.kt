/*
 * Computes streaks and per-date target checks for habits whose frequency is TIMES_WEEKLY,
 * TIMES_MONTHLY or TIMES_YEARLY. Each period is either a calendar week, month or year, or a
 * rolling 7, 30 or 365-day window, as chosen by isCalendarPeriodicMode. calculatePeriodicStreak
 * walks day by day from the start date to a chosen day, hands calendar habits to a
 * period-by-period walk, and otherwise fills a map of rolling-window results from which it derives
 * the current and longest streaks. isPeriodicTargetSatisfied judges one date's period from raw
 * logs, and the buffer-day and aggregate-status checks build on it. Date bounds are compared as
 * strings, which orders correctly for the ISO strings LocalDate.toString produces.
 */
package com.example.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Holds no state: every function takes all its input as arguments, so calls can be made in any
 * order.
 */
object PeriodicStreakCalculator {

    /**
     * Returns null for non-periodic frequencies, 0 to 0 when the start date is after the chosen
     * day, and otherwise current streak to longest streak. Both numbers count days, not periods.
     * Aggregate NUMBER habits are judged from logs, and other habits from the completedDates and
     * pausedDates sets.
     */
    fun calculatePeriodicStreak(
        habit: Habit,
        logs: List<HabitLog>,
        validStartMillis: Long,
        targetDateStr: String?,
        completedDates: Set<String>,
        failedDates: Set<String>,
        pausedDates: Set<String>
    ): Pair<Int, Int>? {
        // Null, rather than a pair, lets callers tell a non-periodic habit apart from a periodic
        // habit with no streak.
        if (!(habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY")) return null
        
        // Fallback target counts per frequency
        val targetTimes = getPeriodicTargetCount(habit, when (habit.frequency) {
            "TIMES_WEEKLY" -> 3
            "TIMES_MONTHLY" -> 15
            else -> 50
        })
        
        // A null or unparseable targetDateStr falls back to EffectiveDateHelper.today(), so the
        // walk can end on any chosen day.
        val today = targetDateStr?.let { 
            try { LocalDate.parse(it) } catch (e: Exception) { EffectiveDateHelper.today() }
        } ?: EffectiveDateHelper.today()

        // The start instant is read in the system default zone, so the same millis can give a
        // different start day on another device zone. On failure the walk covers only one day.
        val habitStartDate = try {
            Instant.ofEpochMilli(validStartMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
        } catch (e: Exception) {
            today
        }
        
        // A start date after the chosen day yields 0 to 0 rather than null, because the habit is
        // still periodic.
        if (habitStartDate.isAfter(today)) return 0 to 0

        val isCalendar = isCalendarPeriodicMode(habit)
        // Only the logs are narrowed to this habit. The three date sets are used exactly as passed
        // in.
        val disruptiveLogs = logs.filter { it.habitId == habit.id }

        // Calendar mode returns here, so everything below handles rolling windows only.
        if (isCalendar) {
            return calculateCalendarPeriodicStreak(
                habit = habit,
                habitLogs = disruptiveLogs,
                habitStartDate = habitStartDate,
                today = today,
                targetTimes = targetTimes,
                completedDates = completedDates,
                failedDates = failedDates,
                pausedDates = pausedDates
            )
        }

        // Dynamic Range Mode (Sliding Window)
        val windowMap = mutableMapOf<LocalDate, Boolean>()
        // One map entry is made for each unpaused day from the start date to today inclusive. Each
        // entry records whether the window ending on that day met its target.
        var currentPeriodStart = habitStartDate
        var currentStreak = 0
        var longestStreak = 0

        while (!currentPeriodStart.isAfter(today)) {
            val currentStr = currentPeriodStart.toString()
            
            // Paused days get no map entry and leave currentStreak unchanged, so a pause neither
            // extends nor breaks the streak.
            if (pausedDates.contains(currentStr)) {
                currentPeriodStart = currentPeriodStart.plusDays(1)
                continue
            }

            // Rolling window of 7/30/365 days ending at currentPeriodStart
            val windowLength = when(habit.frequency) {
                "TIMES_WEEKLY" -> 7L
                "TIMES_MONTHLY" -> 30L
                else -> 365L
            }
            // The window ends on the current day inclusive. For a weekly habit, day 10 gives a
            // window of days 4 to 10. Clamping to the start date shortens early windows but keeps
            // the full target. With a weekly target of 3, the window on day 2 holds only days 1
            // and 2, so a third completion cannot fit.
            var iterDate = currentPeriodStart.minusDays(windowLength - 1L)
            if (iterDate.isBefore(habitStartDate)) iterDate = habitStartDate

            // Aggregate NUMBER habits are judged from log values, not from completedDates, and
            // paused days inside the window do not lower the target here.
            if (habit.type == "NUMBER" && habit.isAggregateSum) {
                val winLogs = disruptiveLogs.filter { it.date >= iterDate.toString() && it.date <= currentStr }
                // Only positive values are summed. Zero and negative values add nothing.
                val winSum = winLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                
                // For the entry check, a value of -2 counts like a positive one. A value of -1 is
                // counted separately as a failure, and both ignore paused logs.
                val hasAny = winLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
                val hasAnyFail = winLogs.any { !it.isPaused && it.value == -1f }
                
                // Negative counter: needs an entry, no failure and a sum within the target
                val isSuccess = if (habit.isNegative) hasAny && !hasAnyFail && winSum <= habit.targetValue
                                else winSum >= habit.targetValue
                windowMap[currentPeriodStart] = isSuccess
            } else {
                // Standard Dynamic Window Mode (Sliding Window with Narrow Start)
                var currentPaused = 0
                // The target is counted from the date sets: a day in both pausedDates and
                // completedDates counts only as paused.
                var currentDone = 0
                var winIter = iterDate

                while (!winIter.isAfter(currentPeriodStart)) {
                    val ds = winIter.toString()
                    if (pausedDates.contains(ds)) {
                        currentPaused++
                    } else {
                        if (completedDates.contains(ds)) currentDone++
                    }
                    winIter = winIter.plusDays(1)
                }

                // Each paused day lowers the target by one, but never below one. With a target of
                // 3, two paused days leave 1 needed, and five paused days still leave 1.
                val effectiveTarget = (targetTimes - currentPaused).coerceAtLeast(1)
                windowMap[currentPeriodStart] = currentDone >= effectiveTarget
            }
            
            // A successful window adds one day to the running streak, and longestStreak follows
            // its peak.
            if (windowMap[currentPeriodStart] == true) {
                currentStreak++
                if (currentStreak > longestStreak) longestStreak = currentStreak
            } else {
                // A failing window on today is not counted, but it does not reset the streak,
                // because today can still be completed.
                if (currentPeriodStart != today) {
                    currentStreak = 0
                }
            }

            currentPeriodStart = currentPeriodStart.plusDays(1)
        }

        // Calculate current streak ending at 'today'
        var currentLiveStreak = 0
        // The current streak is walked backward through windowMap separately from the forward
        // pass, so it counts only the unbroken run that reaches today.
        var checkDate = today
        // If today is NOT satisfied and today is not paused, we MUST check yesterday for the current streak.
        // If today IS satisfied or today IS paused, we can start checking from today.
        if (pausedDates.contains(checkDate.toString()) || windowMap[checkDate] == true) {
            // Paused days are stepped over without being counted. The walk stops at the first day
            // whose window failed, or at the start date.
            while (!checkDate.isBefore(habitStartDate)) {
                val ds = checkDate.toString()
                if (pausedDates.contains(ds)) {
                    checkDate = checkDate.minusDays(1)
                    continue
                }
                if (windowMap[checkDate] == true) {
                    currentLiveStreak++
                    checkDate = checkDate.minusDays(1)
                } else {
                    break
                }
            }
        } else {
            // Today is failed or pending and not satisfied. Start current streak at yesterday.
            checkDate = checkDate.minusDays(1)
            while (!checkDate.isBefore(habitStartDate)) {
                val ds = checkDate.toString()
                if (pausedDates.contains(ds)) {
                    checkDate = checkDate.minusDays(1)
                    continue
                }
                if (windowMap[checkDate] == true) {
                    currentLiveStreak++
                    checkDate = checkDate.minusDays(1)
                } else {
                    break
                }
            }
        }

        // Both values count days, and pauses are never included in either.
        return currentLiveStreak to longestStreak
    }

    /**
     * Walks one calendar period per pass, clamped to the habit start and today. A satisfied period
     * adds its unpaused day count to the streak. A failed period resets the streak only once it is
     * over, or when its target is already out of reach.
     */
    private fun calculateCalendarPeriodicStreak(
        habit: Habit,
        habitLogs: List<HabitLog>,
        habitStartDate: LocalDate,
        today: LocalDate,
        targetTimes: Int,
        completedDates: Set<String>,
        failedDates: Set<String>,
        pausedDates: Set<String>
    ): Pair<Int, Int> {
        var currentStreak = 0
        var longestStreak = 0
        // The first pass covers the calendar period that contains the start date. Each later pass
        // begins on the first day of the next period.
        var periodStart = habitStartDate

        while (!periodStart.isAfter(today)) {
            // Despite its name, periodEnd holds the start and end pair of the full period
            // containing periodStart. A Wednesday gives the Monday before it and the Sunday after
            // it.
            val periodEnd = when (habit.frequency) {
                "TIMES_WEEKLY" -> {
                    val start = periodStart.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                    val end = periodStart.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SUNDAY))
                    start to end
                }
                "TIMES_MONTHLY" -> {
                    val start = periodStart.withDayOfMonth(1)
                    val end = periodStart.withDayOfMonth(periodStart.lengthOfMonth())
                    start to end
                }
                else -> { // TIMES_YEARLY
                    val start = periodStart.withDayOfYear(1)
                    val end = periodStart.withMonth(12).withDayOfMonth(31)
                    start to end
                }
            }

            // Counting is limited to days from the habit start through today. In a weekly habit
            // that starts on a Friday, only Friday to Sunday count in the first week.
            val startDate = if (periodEnd.first.isBefore(habitStartDate)) habitStartDate else periodEnd.first
            val endDate = if (periodEnd.second.isAfter(today)) today else periodEnd.second
            // A period that ends today is still open, so only periods that ended before today
            // count as past.
            val periodEndIsInPast = periodEnd.second.isBefore(today)

            var daysInPeriod = 0
            var pausedDaysInPeriod = 0
            var completedInPeriod = 0
            // periodEndForLog is the day cursor for the clamped range.
            var periodEndForLog = startDate
            while (!periodEndForLog.isAfter(endDate)) {
                val ds = periodEndForLog.toString()
                if (pausedDates.contains(ds)) {
                    pausedDaysInPeriod++
                } else {
                    daysInPeriod++
                    if (completedDates.contains(ds)) completedInPeriod++
                }
                periodEndForLog = periodEndForLog.plusDays(1)
            }
            
            // A period whose counted days are all paused is skipped, leaving the streak unchanged.
            if (daysInPeriod > 0) {
                var aggregateTotal = 0f
                var aggregateHasFail = false
                // Negative counter: needs an entry, no failure and a sum within the target
                val satisfied = if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    // Only unpaused logs inside the clamped range feed the aggregate sum and the
                    // failure check.
                    val fullPeriodLogs = habitLogs.filter { it.date >= startDate.toString() && it.date <= endDate.toString() && !it.isPaused }
                    aggregateTotal = fullPeriodLogs.filter { it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    val hasAnyPositive = fullPeriodLogs.any { it.value > 0f || it.value == -2f }
                    aggregateHasFail = fullPeriodLogs.any { it.value == -1f }
                    
                    if (habit.isNegative) hasAnyPositive && !aggregateHasFail && aggregateTotal <= habit.targetValue
                    else aggregateTotal >= habit.targetValue
                }
                else {
                    // With a monthly target of 15 and one paused day in the period, 14 completions
                    // are needed.
                    val activeTarget = (targetTimes - pausedDaysInPeriod).coerceAtLeast(1)
                    completedInPeriod >= activeTarget
                }

                if (satisfied) {
                    // The streak grows by days, not by periods. A full satisfied week with no
                    // pauses adds 7, and the Friday-start first week adds 3.
                    currentStreak += daysInPeriod
                    if (currentStreak > longestStreak) {
                        longestStreak = currentStreak
                    }
                } else {
                    // A finished unsatisfied period always resets the streak. An open period
                    // resets it only when success is no longer possible.
                    if (periodEndIsInPast) {
                        currentStreak = 0
                    } else {
                        // Check if it's ACTUALLY impossible to reach the target (doneCount + remainingDays < target)
                        if (habit.type == "NUMBER" && habit.isAggregateSum) {
                            // An open period of a negative aggregate habit resets the streak once
                            // a failure is logged or the sum is over the target. An open period of
                            // a positive aggregate habit never resets it here.
                            if (periodEndIsInPast || habit.isNegative && (aggregateHasFail || aggregateTotal > habit.targetValue)) currentStreak = 0
                        } else {
                            val target = (targetTimes - pausedDaysInPeriod).coerceAtLeast(1)
                            val doneCount = completedInPeriod
                            // Days left in the period after today
                            val remainingDays = ChronoUnit.DAYS.between(today, periodEnd.second).toInt().coerceAtLeast(0)
                            
                            // Today counts as one possible completion only if it is not yet
                            // paused, completed or failed.
                            val isTodayDecidable = !pausedDates.contains(today.toString()) && !completedDates.contains(today.toString()) && !failedDates.contains(today.toString())
                            val futurePossible = remainingDays + (if (isTodayDecidable) 1 else 0)
                            
                            // Take a weekly target of 3 on a Friday: remainingDays is 2 (Saturday
                            // and Sunday). With today still open and 0 done, 0 + 3 is not below 3,
                            // so there is no reset. If today is already failed, 0 + 2 is below 3,
                            // so the streak resets.
                            if (doneCount + futurePossible < target) {
                                currentStreak = 0
                            }
                        }
                    }
                }
            }
            
            // Jumping past the full period end means the loop ends once the next period starts
            // after today.
            periodStart = periodEnd.second.plusDays(1)
        }

        // Calendar mode has no separate backward walk, so the current streak is the running value
        // left after the last period.
        return currentStreak to longestStreak
    }

    /**
     * Judges whether the period ending on dateStr meets its target using logs only, not completion
     * sets. It returns false for non-periodic habits and for dates before the habit start.
     */
    fun isPeriodicTargetSatisfied(
        habit: Habit,
        dateStr: String,
        logs: List<HabitLog>
    ): Boolean {
        if (habit.frequency != "TIMES_WEEKLY" && habit.frequency != "TIMES_MONTHLY" && habit.frequency != "TIMES_YEARLY") return false
        
        // Fallback target counts per frequency
        val targetTimes = getPeriodicTargetCount(habit, when (habit.frequency) {
            "TIMES_WEEKLY" -> 3
            "TIMES_MONTHLY" -> 15
            else -> 50
        })
        
        val date = try {
            LocalDate.parse(dateStr)
        } catch (e: Exception) {
            EffectiveDateHelper.today()
        }
        // startDate is used only when it is above this threshold; otherwise createdAt is used.
        val validStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        val habitStartDate = try {
            Instant.ofEpochMilli(validStartMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
        } catch (e: Exception) {
            date
        }
        
        // Dates before the habit start are never satisfied.
        if (habitStartDate.isAfter(date)) return false

        val isCalendar = isCalendarPeriodicMode(habit)
        // A calendar period runs from its first day up to the date, not to the period end. A
        // rolling period is the 7, 30 or 365 days ending on the date.
        val periodStart = when (habit.frequency) {
            "TIMES_WEEKLY" -> if (isCalendar) date.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)) else date.minusDays(6)
            "TIMES_MONTHLY" -> if (isCalendar) date.withDayOfMonth(1) else date.minusDays(29)
            else -> if (isCalendar) date.withDayOfYear(1) else date.minusDays(364)
        }
        val effectiveStart = if (periodStart.isBefore(habitStartDate)) habitStartDate else periodStart
        
        // Only this habit's logs with dates between the clamped start and the date are counted.
        val currentLogs = logs.filter {
            it.habitId == habit.id && it.date >= effectiveStart.toString() && it.date <= date.toString()
        }
        
        if (habit.type == "NUMBER" && habit.isAggregateSum) {
            val total = currentLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
            val hasAnyPositive = currentLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
            val hasAnyFail = currentLogs.any { !it.isPaused && it.value == -1f }
            
            return if (habit.isNegative) hasAnyPositive && !hasAnyFail && total <= habit.targetValue else total >= habit.targetValue
        }
        
        // Paused logs, not a paused-date set, lower the target here, by one each and never below
        // one.
        val paused = currentLogs.count { it.isPaused }
        val effectiveTarget = (targetTimes - paused).coerceAtLeast(1)
        // Completion of each log is decided by isLogCompleted, not by its raw value.
        val actualCompletions = currentLogs.count { !it.isPaused && isLogCompleted(habit, it) }
        
        return actualCompletions >= effectiveTarget
    }

    /**
     * Answers whether the period target would still be met if this habit's log on dateStr were
     * removed. A positive aggregate habit always gives false.
     */
    fun isPeriodicTargetSatisfiedWithoutDate(
        habit: Habit,
        dateStr: String,
        logs: List<HabitLog>
    ): Boolean {
        if (!isPeriodicHabit(habit)) return false
        if (habit.type == "NUMBER" && habit.isAggregateSum && !habit.isNegative) return false
        // Only this habit's log on that exact date is dropped. Other habits' logs pass through,
        // but isPeriodicTargetSatisfied then filters them out by habit id.
        val filteredLogs = logs.filter { !(it.habitId == habit.id && it.date == dateStr) }
        return isPeriodicTargetSatisfied(habit, dateStr, filteredLogs)
    }

    fun isPeriodicHabit(habit: Habit): Boolean {
        return habit.frequency == "TIMES_WEEKLY" || 
               habit.frequency == "TIMES_MONTHLY" || 
               habit.frequency == "TIMES_YEARLY"
    }

    /**
     * Check if a date is a "buffer day" for a periodic habit:
     * - The habit is active on that day
     * - No paused, failed or completed log exists at this exact date
     * - The periodic target is not yet satisfied at this date
     * - The days left in the period still leave room to reach the target
     */
    fun isPeriodicBufferDay(
        habit: Habit,
        dateStr: String,
        logs: List<HabitLog>
    ): Boolean {
        if (!isPeriodicHabit(habit)) return false

        if (!isHabitActiveOnDate(habit, dateStr, logs)) return false

        // An unparseable dateStr is replaced by EffectiveDateHelper.today(), while the log lookups
        // below still use the raw string.
        val date = try {
            LocalDate.parse(dateStr)
        } catch (e: Exception) {
            EffectiveDateHelper.today()
        }
        val validStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        val habitStartDate = try {
            // The millis are raised to the same threshold before conversion, so the start date
            // never falls earlier than that point.
            Instant.ofEpochMilli(validStartMillis.coerceAtLeast(946684800000L))
                .atZone(ZoneId.systemDefault()).toLocalDate()
        } catch (e: Exception) { date }
        if (habitStartDate.isAfter(date)) return false

        // A paused, failed or completed log on this date rules out a buffer day
        val existingLog = logs.firstOrNull { it.habitId == habit.id && it.date == dateStr }
        if (existingLog != null && (existingLog.isPaused || existingLog.value == -1f || isLogCompleted(habit, existingLog))) return false

        // If the periodic target is already satisfied, this is not a buffer day.
        if (isPeriodicTargetSatisfied(habit, dateStr, logs)) return false

        // Target not yet satisfied - check whether the remaining days still leave room to reach it.
        val isCalendar = isCalendarPeriodicMode(habit)
        // totalDays is the rolling window length. It is also used to find where the first window
        // ends.
        val totalDays = when (habit.frequency) {
            "TIMES_WEEKLY" -> 7L
            "TIMES_MONTHLY" -> 30L
            else -> 365L
        }
        val targetTimes = getPeriodicTargetCount(habit, when (habit.frequency) {
            "TIMES_WEEKLY" -> 3
            "TIMES_MONTHLY" -> 15
            else -> 50
        })

        // The calendar branch counts logs from the period start, clamped to the habit start, up to
        // the date, and compares them with the days left in the period.
        if (isCalendar) {
            // For calendar, find the full week/month range
            val calendarStart = when (habit.frequency) {
                "TIMES_WEEKLY" -> date.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                "TIMES_MONTHLY" -> date.withDayOfMonth(1)
                else -> date.withDayOfYear(1)
            }
            val calendarEnd = when (habit.frequency) {
                "TIMES_WEEKLY" -> date.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SUNDAY))
                "TIMES_MONTHLY" -> date.withDayOfMonth(date.lengthOfMonth())
                else -> date.withMonth(12).withDayOfMonth(31)
            }
            val effectiveCalendarStart = if (calendarStart.isBefore(habitStartDate)) habitStartDate else calendarStart
            // This counts days after the date up to the period end, excluding the date itself.
            // Thursday in a Monday-to-Sunday week gives 3.
            val remainingCalendarDays = java.time.temporal.ChronoUnit.DAYS.between(date, calendarEnd).toInt().coerceAtLeast(0)

            val currentLogs = logs.filter { it.habitId == habit.id && it.date >= effectiveCalendarStart.toString() && it.date <= date.toString() }
            if (habit.type == "NUMBER" && habit.isAggregateSum) {
                if (habit.isNegative) {
                    val hasAnyFail = currentLogs.any { !it.isPaused && it.value == -1f }
                    if (hasAnyFail) return false
                    val total = currentLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    if (total > habit.targetValue) return false
                }
                // Any aggregate habit that is not disqualified is a buffer day while at least one
                // period day remains after this date.
                return remainingCalendarDays >= 1
            }
            val paused = currentLogs.count { it.isPaused }
            val effectiveTarget = (targetTimes - paused).coerceAtLeast(1)
            val actualCompletions = currentLogs.count { !it.isPaused && isLogCompleted(habit, it) }
            // With a weekly target of 3, one completion and the date a Friday, 2 days remain and 2
            // are needed, so it is a buffer day. With none done, 2 remaining is below 3, so it is
            // not.
            return remainingCalendarDays >= (effectiveTarget - actualCompletions).coerceAtLeast(0)
        } else {
            // For a weekly habit starting on day 1, the first full window ends on day 7.
            val firstWindowEnd = habitStartDate.plusDays(totalDays - 1)
            // Before the first full window ends, progress is measured from the start date rather
            // than from a window ending on the date.
            if (date.isBefore(firstWindowEnd)) {
                // Still inside the first window after the start date
                val remainingWindowDays = ChronoUnit.DAYS.between(date, firstWindowEnd).toInt().coerceAtLeast(0)
                val firstWindowLogs = logs.filter { it.habitId == habit.id && it.date >= habitStartDate.toString() && it.date <= date.toString() }
                if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    if (habit.isNegative) {
                        val hasAnyFail = firstWindowLogs.any { !it.isPaused && it.value == -1f }
                        if (hasAnyFail) return false
                        val total = firstWindowLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                        if (total > habit.targetValue) return false
                    }
                    return remainingWindowDays >= 1
                }
                val paused = firstWindowLogs.count { it.isPaused }
                val effectiveTarget = (targetTimes - paused).coerceAtLeast(1)
                val actualCompletions = firstWindowLogs.count { !it.isPaused && isLogCompleted(habit, it) }
                return remainingWindowDays >= (effectiveTarget - actualCompletions).coerceAtLeast(0)
            }

            // For rolling window, explicitly evaluate if we need the current day to avoid breaking the window

            val periodStartIfYesterday = date.minusDays(totalDays - 1)
            val effectiveStartIfYesterday = if (periodStartIfYesterday.isBefore(habitStartDate)) habitStartDate else periodStartIfYesterday
            // This is the same window ending on the date that isPeriodicTargetSatisfied uses in
            // rolling mode.
            val logsIfYesterday = logs.filter { it.habitId == habit.id && it.date >= effectiveStartIfYesterday.toString() && it.date <= date.toString() }

            if (habit.type == "NUMBER" && habit.isAggregateSum) {
                if (habit.isNegative) {
                    val hasAnyFail = logsIfYesterday.any { !it.isPaused && it.value == -1f }
                    if (hasAnyFail) return false
                    val total = logsIfYesterday.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    if (total > habit.targetValue) return false
                }
                // Finds the earliest success log still in the window. It stays inside later
                // windows until earliest + totalDays - 1, and the result is the days from the date
                // to then. A log 3 days before the date in a weekly habit gives 3. With no such
                // log the result is 0, so there is no buffer day.
                val remainingSuccessDays = logsIfYesterday.filter { !it.isPaused && (it.value > 0f || (habit.isNegative && it.value == -2f)) }
                    .mapNotNull { try { LocalDate.parse(it.date) } catch (e: Exception) { null } }
                    .minOrNull()?.plusDays(totalDays - 1)?.let { java.time.temporal.ChronoUnit.DAYS.between(date, it).toInt().coerceAtLeast(0) } ?: 0
                return remainingSuccessDays >= 1
            }

            val paused = logsIfYesterday.count { it.isPaused }
            val effectiveTarget = (targetTimes - paused).coerceAtLeast(1)
            val actualCompletions = logsIfYesterday.count { !it.isPaused && isLogCompleted(habit, it) }
            val targetNeeded = (effectiveTarget - actualCompletions).coerceAtLeast(0)

            // If the logs in the window already meet the target, the date is not a buffer day.
            if (targetNeeded == 0) return false

            val remainingSuccessDays = logsIfYesterday.filter { !it.isPaused && isLogCompleted(habit, it) }
                .mapNotNull { try { LocalDate.parse(it.date) } catch (e: Exception) { null } }
                .minOrNull()?.plusDays(totalDays - 1)?.let { java.time.temporal.ChronoUnit.DAYS.between(date, it).toInt().coerceAtLeast(0) } ?: 0

            // The days for which the earliest completion stays in the window must cover the
            // completions still missing. With 2 missing and the earliest completion leaving the
            // window in 1 day, the date is not a buffer day.
            return remainingSuccessDays >= targetNeeded
        }
    }
    /** Evaluates the day status of a positive aggregate habit. */
    fun evaluatePositiveAggregatePeriodStatus(
        habit: Habit,
        log: HabitLog?,
        dateStr: String,
        todayStr: String,
        logs: List<HabitLog>?
    ): String {
        // A log with value -2 or above zero is scored here. An incomplete log becomes SUCCESS if
        // the period is satisfied, PENDING if the date is today or its period can still be met,
        // and FAILED otherwise.
        if (log != null && (log.value == -2f || log.value > 0f)) {
            return if (isLogCompleted(habit, log)) {
                "SUCCESS"
            } else {
                val (pSatisfied, pIsLastDay) = checkPositiveAggregatePeriodState(habit, dateStr, todayStr, logs)
                if (pSatisfied) "SUCCESS" 
                else if (dateStr == todayStr || pIsLastDay) "PENDING" 
                else "FAILED"
            }
        } else if (log != null && log.value != -3f && log.value != 0f) {
            // Any other log value except 0 and -3 gives FAILED without looking at the period.
            return "FAILED"
        } else {
            // With no log, or a value of 0 or -3, today gives REST only when the period is
            // satisfied and the value is -3, and PENDING otherwise. Past dates give REST if the
            // period is satisfied and INACTIVE if not.
            val (pSatisfied, _) = checkPositiveAggregatePeriodState(habit, dateStr, todayStr, logs)
            return if (dateStr == todayStr) {
                if (pSatisfied && log?.value == -3f) "REST" else "PENDING"
            } else {
                if (pSatisfied) "REST" else "INACTIVE"
            }
        }
    }

    /**
     * Returns whether the date's period is satisfied, paired with a flag telling whether that
     * period can still be met by today or a later window.
     */
    private fun checkPositiveAggregatePeriodState(
        habit: Habit,
        dateStr: String,
        todayStr: String,
        logs: List<HabitLog>?
    ): Pair<Boolean, Boolean> {
        val date = try { LocalDate.parse(dateStr) } catch (e: Exception) { EffectiveDateHelper.today() }
        val today = try { LocalDate.parse(todayStr) } catch (e: Exception) { EffectiveDateHelper.today() }

        if (logs == null) {
            // Without logs nothing is satisfied, and the flag is true only when the date is today.
            return false to (date == today)
        }

        val validStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        val habitStartDate = try {
            Instant.ofEpochMilli(validStartMillis.coerceAtLeast(946684800000L))
                .atZone(ZoneId.systemDefault()).toLocalDate()
        } catch (e: Exception) { date }
        // Dates before the habit start give false for both values.
        if (habitStartDate.isAfter(date)) return false to false

        if (isCalendarPeriodicMode(habit)) {
            val (pStart, pEnd) = when (habit.frequency) {
                "TIMES_WEEKLY" -> date.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)) to date.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SUNDAY))
                "TIMES_MONTHLY" -> date.withDayOfMonth(1) to date.withDayOfMonth(date.lengthOfMonth())
                else -> date.withDayOfYear(1) to date.withMonth(12).withDayOfMonth(31)
            }
            val effStart = if (pStart.isBefore(habitStartDate)) habitStartDate else pStart
            // Logs are summed only up to today, even when the calendar period runs later.
            val effEnd = if (pEnd.isAfter(today)) today else pEnd
            val fullLogs = logs.filter { it.habitId == habit.id && !it.isPaused && it.date >= effStart.toString() && it.date <= effEnd.toString() }
            // The sum is compared against the target regardless of isNegative, and any -2 log
            // counts as satisfied on its own.
            val satisfied = fullLogs.filter { it.value > 0f }.sumOf { it.value.toDouble() }.toFloat() >= habit.targetValue || fullLogs.any { it.value == -2f }
            // This is true whenever the period ends today or later, so every date in the current
            // period gets true.
            val isLastDay = !pEnd.isBefore(today)
            return satisfied to isLastDay
        } else {
            val windowLength = when(habit.frequency) {
                "TIMES_WEEKLY" -> 7L
                "TIMES_MONTHLY" -> 30L
                else -> 365L
            }
            // This checks every window that contains the date, from the one ending on the date
            // through the one ending totalDays - 1 later, capped at today. For a weekly habit with
            // the date 3 days before today, 4 windows are tried, and the first satisfied one
            // returns true.
            var winEnd = date.plusDays(windowLength - 1L)
            if (winEnd.isAfter(today)) winEnd = today
            var iter = date
            while (!iter.isAfter(winEnd)) {
                if (isPeriodicTargetSatisfied(habit, iter.toString(), logs)) return true to false
                iter = iter.plusDays(1)
            }
            // This is true when some window containing the date ends today or later. In a weekly
            // habit, a date 6 days before today gives true and a date 7 days before gives false.
            val isLastDay = java.time.temporal.ChronoUnit.DAYS.between(date, today) < windowLength
            return false to isLastDay
        }
    }

}
