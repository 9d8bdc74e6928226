/*
 * Computes completion statistics for a habit from its logs: a percentage rate from the habit's
 * start up to a day, a count of completions in the current week, month or year (or since start),
 * and a count of completed windows for aggregate-sum periodic habits within a date range. Each
 * function takes the start from startDate, or from createdAt when startDate is not above a fixed
 * epoch-millis threshold. Log dates are compared as yyyy-MM-dd strings. Periodic frequencies use
 * window arithmetic, and other frequencies walk the schedule day by day. getCompletedLogsCount
 * hands aggregate-sum periodic habits to countCompletedAggregatePeriodsInRange.
 */
package com.example.data

object HabitCompletionCalculators {

    /**
     * Completion percentage (0..100) of [habit] from its start date up to [todayStr],
     * or up to the effective today when [todayStr] is null.
     */
    fun calculateCompletionRate(habit: Habit, logs: List<HabitLog>, todayStr: String? = null): Int {
        // If missing startDate, use createdAt fallback.
        val startMs = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        // SimpleDateFormat with no zone set formats in the device's default zone, giving a string
        // that can be compared lexically with log dates.
        val startDateStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(startMs))
        // With no todayStr, the upper bound "9999-12-31" keeps every log on or after the start.
        val effectiveToday = todayStr ?: "9999-12-31"
        // String bounds only order correctly if log dates use the same zero-padded yyyy-MM-dd
        // form.
        val habitLogs = logs.filter { it.habitId == habit.id && it.date >= startDateStr && it.date <= effectiveToday }
        
        val completed = habitLogs.filter { isLogCompleted(habit, it) }
        // Epoch days of completed logs, read only by the non-periodic branch for per-day lookups.
        val completedDateSet = completed.map { HabitCalculationEngine.dateToEpochDaysFast(it.date) }.toSet()

        if (habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY") {
            // An unparsable todayStr quietly falls back to the effective today instead of failing.
            val today = if (todayStr != null) runCatching { java.time.LocalDate.parse(todayStr) }.getOrElse { EffectiveDateHelper.today() } else EffectiveDateHelper.today()
            // Converted in the system zone and floored at the same threshold, so an old createdAt
            // cannot produce an earlier date.
            val startDate = runCatching { java.time.Instant.ofEpochMilli(startMs.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() }.getOrElse { today }
            if (startDate.isAfter(today)) return 0
            
            // The first number goes to getPeriodicTargetCount; the second is the window length in
            // days used to scale expectations.
            val (targetDays, windowDays) = when (habit.frequency) {
                "TIMES_WEEKLY" -> Pair(3, 7.0)
                "TIMES_MONTHLY" -> Pair(15, 30.0)
                else -> Pair(50, 365.0)
            }
            val targetCount = getPeriodicTargetCount(habit, targetDays)
            
            // Paused dates are deduplicated as strings, so two paused logs on one date remove only
            // one day.
            val pausedLogs = habitLogs.filter { it.isPaused }.map { it.date }.toSet()
            
            // Inclusive count: a start on day 0 and today on day 6 gives 7.
            val totalDays = java.time.temporal.ChronoUnit.DAYS.between(startDate, today) + 1L
            // For example, 7 days with 2 paused leaves 5; the floor of 1 keeps the divisions below
            // from dividing by zero.
            val effectiveDays = (totalDays.coerceAtLeast(1L) - pausedLogs.size).coerceAtLeast(1L)
            
            if (habit.isNegative && habit.type == "NUMBER" && habit.isAggregateSum) {
                // A value of -2 counts as a completion day and -1 as a forced failure; with
                // neither present the rate is 0.
                val hasCompletionDays = habitLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
                val hasForcedFails = habitLogs.any { !it.isPaused && it.value == -1f }
                if (!hasCompletionDays && !hasForcedFails) return 0

                val sum = habitLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }
                
                // For example, 10 effective days on a weekly habit gives ceil(10/7) = 2 windows;
                // with target 5 the allowance is 10, and a sum of 15 scores 10/15 ≈ 0.67.
                val passWindows = java.lang.Math.ceil(effectiveDays.toDouble() / windowDays).coerceAtLeast(1.0)
                val maxAllowed = passWindows * habit.targetValue
                val sumScore = if (sum <= maxAllowed || maxAllowed <= 0.0) 1.0 else maxAllowed / sum
                
                val forceFails = habitLogs.count { !it.isPaused && it.value == -1f }
                // Each forced-fail log removes one day, so 10 days with 2 fails gives 0.8; the
                // result takes the lower of the two scores.
                val daysScore = (effectiveDays - forceFails).coerceAtLeast(0L) / effectiveDays.toDouble()
                
                return (minOf(sumScore, daysScore) * 100.0).toInt().coerceIn(0, 100)
            }

            if (habit.type == "NUMBER" && habit.isAggregateSum) {
                // Aggregate validation
                val sum = habitLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }
                // Windows may be fractional: 14 days on a monthly habit with target 100 expects
                // about 46.7, so a sum of 30 gives 64%. The 0.01 floor covers a target of zero or
                // below.
                val expectedTotal = (effectiveDays / windowDays) * habit.targetValue
                return (sum / expectedTotal.coerceAtLeast(0.01) * 100.0).toInt().coerceIn(0, 100)
            } else {
                // Boolean validation
                val successfulWindows = habitLogs.count { !it.isPaused && isLogCompleted(habit, it) }.toDouble()
                val targetWindows = ((effectiveDays / windowDays) * targetCount).coerceAtLeast(1.0)
                return (successfulWindows / targetWindows * 100.0).toInt().coerceIn(0, 100)
            }
        } else {
            // Non-periodic frequencies: rate over scheduled days.
            // Total epoch bounds
            val startEpoch = HabitCalculationEngine.millisToEpochDays(startMs).toInt()
            // The day walk below runs over these two epoch days inclusively.
            val todayEpoch = (if (todayStr != null) runCatching { java.time.LocalDate.parse(todayStr).toEpochDay() }.getOrElse { EffectiveDateHelper.todayEpochDay() } else EffectiveDateHelper.todayEpochDay()).toInt()
            
            var totalScheduled = 0
            var totalCompleted = 0
            
            val pausedDates = habitLogs.filter { it.isPaused }.map { HabitCalculationEngine.dateToEpochDaysFast(it.date) }.toSet()
            
            // Formats an epoch day as yyyy-MM-dd
            val getDateFn = { epDay: Int -> 
                val d = java.time.LocalDate.ofEpochDay(epDay.toLong())
                String.format(java.util.Locale.US, "%04d-%02d-%02d", d.year, d.monthValue, d.dayOfMonth)
            }
            
            // Checked before the loop, so a start after today yields 0 without iterating.
            if (startEpoch > todayEpoch) return 0
            
            // Each day costs one isHabitActiveOnDate call, so work grows with the habit's age.
            for (epDay in startEpoch..todayEpoch) {
                val dateStr = getDateFn(epDay)
                val isScheduled = isHabitActiveOnDate(habit, dateStr, habitLogs)
                // A day counts as a bonus day only when it is not already scheduled.
                val isBonusDay = !isScheduled && HabitScheduleExceptionHelper.isBonusOnDate(habit, dateStr)
                
                if ((isScheduled || isBonusDay) && !pausedDates.contains(epDay)) {
                    // A bonus day enters the numerator and denominator together, and only when
                    // completed, so it can raise the rate but never lower it.
                    if (isBonusDay) {
                        if (completedDateSet.contains(epDay)) {
                            totalScheduled++
                            totalCompleted++
                        }
                    } else {
                        // Every unpaused scheduled day counts toward the denominator, whether or
                        // not it was completed.
                        totalScheduled++
                        if (completedDateSet.contains(epDay)) totalCompleted++
                    }
                }
            }
            
            if (totalScheduled > 0) {
                // For example, 7 of 10 scheduled days gives 70.
                return ((totalCompleted.toFloat() / totalScheduled) * 100f).toInt().coerceIn(0, 100)
            }
            // With no scheduled days, such as when every day is paused, the rate is 0 rather than
            // 100.
            return 0
        }
    }

    /**
     * Counts the completions of [habit] within the current [period] ("WEEK", "MONTH", "YEAR";
     * any other value counts from the habit's start date).
     * Aggregate-sum periodic habits are counted per completed window.
     *
     * [referenceTimeMs] — optional epoch millis used to derive the current day for range calculations.
     * Defaults to the effective today when null and is never later than today.
     */
    fun getCompletedLogsCount(
        habit: Habit,
        logs: List<HabitLog>,
        period: String,
        referenceTimeMs: Long? = null
    ): Int {
        // Define scope dates from actual joined date
        val startMs = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        // Join date in the system zone; falls back to the effective today if conversion throws.
        val startBoundDate = runCatching { java.time.Instant.ofEpochMilli(startMs.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() }.getOrElse { EffectiveDateHelper.today() }
        val today = EffectiveDateHelper.today()
        // A reference time is turned into an effective date string and then parsed. A later date
        // is clamped to today, and a parse failure means today.
        val effectiveToday = if (referenceTimeMs != null) {
            // Derive calendar date from provided timestamp instead of forcing today
            val parsedDate = runCatching { java.time.LocalDate.parse(EffectiveDateHelper.epochMillisToEffectiveDateString(referenceTimeMs)) }.getOrElse { today }
            if (parsedDate.isAfter(today)) today else parsedDate
        } else {
            today
        }
        
        // Safety bound if joined in the future
        if (startBoundDate.isAfter(effectiveToday)) return 0

        // WEEK starts on the Monday on or before the reference day, MONTH on the 1st and YEAR on
        // the first day of the year. Any other period starts at the join date, and every start is
        // raised to the join date.
        val startDate = when (period) {
            "WEEK" -> effectiveToday.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
            "MONTH" -> effectiveToday.withDayOfMonth(1)
            "YEAR" -> effectiveToday.withDayOfYear(1)
            else -> startBoundDate
        }.let { if (it.isBefore(startBoundDate)) startBoundDate else it }
        
        if (startDate.isAfter(effectiveToday)) return 0

        // Paused logs are dropped here, so the aggregate counter never sees them either.
        val habitLogs = logs.filter { it.habitId == habit.id && !it.isPaused }

        val isAggregateSumHabit = habit.type == "NUMBER" && habit.isAggregateSum
        if (isAggregateSumHabit && com.example.data.PeriodicStreakCalculator.isPeriodicHabit(habit)) {
            // effectiveToday serves as both range end and iteration cutoff, so no window after the
            // reference day is examined.
            return countCompletedAggregatePeriodsInRange(habit, habitLogs, startDate, effectiveToday, effectiveToday)
        } else {
            return habitLogs.count { 
                it.date >= startDate.toString() &&
                it.date <= effectiveToday.toString() &&
                isLogCompleted(habit, it)
            }
        }
    }

    /**
     * Counts the completed windows of an aggregate-sum periodic habit. Each window is
     * credited to the date on which it was completed, and only counted when that date
     * lies within [rangeStart]..[rangeEnd] (clamped to the join date and [maxCutoffDate]).
     *
     * [maxCutoffDate] caps window iteration.
     */
    fun countCompletedAggregatePeriodsInRange(
        habit: Habit,
        habitLogs: List<HabitLog>,
        rangeStart: java.time.LocalDate,
        rangeEnd: java.time.LocalDate,
        maxCutoffDate: java.time.LocalDate = EffectiveDateHelper.today()
    ): Int {
        val startMs = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        val joinDate = runCatching { java.time.Instant.ofEpochMilli(startMs.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() }.getOrElse { maxCutoffDate }
        
        val effectiveStart = maxOf(rangeStart, joinDate)
        val effectiveEnd = minOf(rangeEnd, maxCutoffDate)
        if (effectiveStart.isAfter(effectiveEnd)) return 0

        // Filtered to join date through cutoff rather than to the range, because a window crossed
        // inside the range may begin before it. The sort makes running sums follow date order.
        val inRange = habitLogs.filter {
            !it.isPaused &&
            it.habitId == habit.id &&
            it.date >= joinDate.toString() &&
            it.date <= maxCutoffDate.toString()
        }.sortedBy { it.date }
        if (inRange.isEmpty()) return 0

        if (isCalendarPeriodicMode(habit)) {
            var count = 0
            // Calendar windows start at the join date, and each next one begins the day after the
            // previous clipped end.
            var wStart = joinDate
            
            while (!wStart.isAfter(maxCutoffDate)) {
                val freq = habit.frequency
                // For example, a Wednesday wStart gives the Monday..Sunday week containing it, and
                // monthly gives that whole month.
                val (s, e) = if (freq == "TIMES_WEEKLY") {
                    wStart.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)) to 
                    wStart.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SUNDAY))
                } else if (freq == "TIMES_MONTHLY") {
                    wStart.withDayOfMonth(1) to wStart.withDayOfMonth(wStart.lengthOfMonth())
                } else {
                    wStart.withDayOfYear(1) to wStart.withMonth(12).withDayOfMonth(31)
                }
                
                // The first window is clipped to the join date and the last to the cutoff.
                val actualS = if (s.isBefore(joinDate)) joinDate else s
                val actualE = if (e.isAfter(maxCutoffDate)) maxCutoffDate else e

                val winLogs = inRange.filter { it.date >= actualS.toString() && it.date <= actualE.toString() }
                var winSth: String? = null
                val isNegative = habit.isNegative
                // The first log whose running sum reaches targetValue, or any -2 log, completes
                // the window at its date. With target 10, logs 4, 3 and 5 complete it on the third
                // log.
                if (!isNegative) {
                    var sth = 0.0
                    for (l in winLogs) {
                        if (l.value == -2f) {
                            winSth = l.date
                            break
                        }
                        if (l.value > 0f) {
                            sth += l.value
                            if (sth >= habit.targetValue) {
                                winSth = l.date
                                break
                            }
                        }
                    }
                } else {
                    // A limit window completes only if it has a completion-day log, no -1 log, and
                    // a sum at or under the target. It is credited to the last such log, even if
                    // the window has not ended yet.
                    val hasCompletionDays = winLogs.any { it.value > 0f || it.value == -2f }
                    val hasForcedFails = winLogs.any { it.value == -1f }
                    val sum = winLogs.filter { it.value > 0f }.sumOf { it.value.toDouble() }
                    if (hasCompletionDays && !hasForcedFails && sum.toFloat() <= habit.targetValue) {
                        winSth = winLogs.lastOrNull { it.value > 0f || it.value == -2f }?.date
                    }
                }

                if (winSth != null) {
                    val rawDate = runCatching { java.time.LocalDate.parse(winSth) }.getOrNull()
                    // A window counts only when its credit date lies in the effective range, so a
                    // window straddling rangeStart counts if it was completed inside the range.
                    if (rawDate != null && !rawDate.isBefore(effectiveStart) && !rawDate.isAfter(effectiveEnd)) {
                        count++
                    }
                }
                wStart = actualE.plusDays(1)
            }
            return count
        } else {
            var count = 0
            val days = when (habit.frequency) {
                "TIMES_WEEKLY" -> 7
                "TIMES_MONTHLY" -> 30
                else -> 365
            }.toLong()
            
            if (habit.isNegative) {
                // Fixed-length windows starting at the join date
                var wStart = joinDate
                while (!wStart.isAfter(maxCutoffDate)) {
                    var wEnd = wStart.plusDays(days - 1)
                    if (wEnd.isAfter(maxCutoffDate)) wEnd = maxCutoffDate
                    
                    val winLogs = inRange.filter { it.date >= wStart.toString() && it.date <= wEnd.toString() }
                    val hasCompletionDays = winLogs.any { it.value > 0f || it.value == -2f }
                    val hasForcedFails = winLogs.any { it.value == -1f }
                    val sum = winLogs.filter { it.value > 0f }.sumOf { it.value.toDouble() }
                    if (hasCompletionDays && !hasForcedFails && sum.toFloat() <= habit.targetValue) {
                        val crossingDate = winLogs.lastOrNull { it.value > 0f || it.value == -2f }?.date
                        val rawDate = crossingDate?.let { runCatching { java.time.LocalDate.parse(it) }.getOrNull() }
                        if (rawDate != null && !rawDate.isBefore(effectiveStart) && !rawDate.isAfter(effectiveEnd)) {
                            count++
                        }
                    }
                    wStart = wStart.plusDays(days)
                }
                return count
            }

            // Rolling windows ending at each positive log
            val positiveLogs = inRange.filter { it.value > 0f || it.value == -2f }
            val datedLogs = positiveLogs.mapNotNull { l ->
                runCatching { java.time.LocalDate.parse(l.date) }.getOrNull()?.let { d -> d to l }
            }

            var windowFloor = joinDate
            for ((d, l) in datedLogs) {
                // For example, a weekly log on day 10 looks back over days 4..10, unless an
                // earlier completion has raised windowFloor past day 4.
                val windowStart = d.minusDays(days - 1).let { if (it.isBefore(windowFloor)) windowFloor else it }
                
                // Rescans all dated logs for every log, so cost is quadratic in the number of
                // positive logs.
                val win = datedLogs.filter { (dd, _) -> !dd.isBefore(windowStart) && !dd.isAfter(d) }
                val sum = win.filter { it.second.value > 0f }.sumOf { it.second.value.toDouble() }

                val target = habit.targetValue
                // A -2 log completes its window by itself, whatever the sum.
                val achieved = sum.toFloat() >= target || l.value == -2f

                if (achieved) {
                    if (!d.isBefore(effectiveStart) && !d.isAfter(effectiveEnd)) {
                        count++
                    }
                    // Logs up to a completed window cannot count towards the next one
                    windowFloor = d.plusDays(1)
                }
            }
            return count
        }
    }

}
