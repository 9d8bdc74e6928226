/*
 * Turns habit and log lists into the values the screens show: earliest-date bounds for calendars
 * and the heatmap, today's completed-versus-total count, per-habit list items with a status and
 * periodic progress, profile badge counts, and localized day and date labels. Every function is
 * stateless and reads only its arguments plus the effective current date from EffectiveDateHelper.
 * Log dates are yyyy-MM-dd strings, so comparing them as strings orders them by day. Status,
 * streak and period checks are delegated to data-layer helpers such as isHabitActiveOnDate,
 * isLogCompleted, PeriodicStreakCalculator and HabitCalculationEngine. The list builder then
 * reorders its items so that stacked habits follow their parent.
 */
package com.example.ui

import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.HabitUiItem
import com.example.data.PerfectDaysStats
import com.example.data.PeriodicStreakCalculator
import com.example.data.ProfileHabitStreak
import com.example.data.ProfileStats
import com.example.data.getPeriodicTargetCount
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

object HabitUiEngine {
    /**
     * Returns local midnight of the Monday on or before the earliest of three values. These are
     * each habit's start, the earliest parseable log date and today's noon. A habit's start is its
     * startDate when that is above 946684800000, otherwise its createdAt. Including today means
     * the result is never later than the current week's Monday. With no habits, the habit term is
     * the current time.
     */
    fun calculateMinWeekStartMillis(habits: List<Habit>, archHabits: List<Habit>, logs: List<HabitLog>): Long {
        val allHabits = habits + archHabits
        // The list is non-empty here, so minOrNull yields a value; the elvis to the current time
        // only satisfies the nullable type.
        val minStartDate = if (allHabits.isNotEmpty()) allHabits.map { if (it.startDate > 946684800000L) it.startDate else it.createdAt }.minOrNull() ?: System.currentTimeMillis() else System.currentTimeMillis()
        val minLogDate = if (logs.isNotEmpty()) {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            // Log dates that fail to parse are dropped instead of failing the call, and
            // SimpleDateFormat reads each valid one as midnight in the default time zone.
            logs.mapNotNull { try { sdf.parse(it.date)?.time } catch (e: Exception) { null } }.minOrNull()
        } else null
        // Long.MAX_VALUE makes the log term drop out of minOf when no log date parsed.
        val earliest = minOf(minStartDate, minLogDate ?: Long.MAX_VALUE, EffectiveDateHelper.todayEpochMillisNoon())
        val cal = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            timeInMillis = earliest
            val dow = get(Calendar.DAY_OF_WEEK)
            // Maps Calendar's Sunday=1 to Saturday=7 onto days since Monday. Monday (2) gives 0,
            // Wednesday (4) gives 2 and Sunday (1) gives 6. Setting firstDayOfWeek alone does not
            // move the date, so the shift back is done here by hand.
            val daysSinceMon = (dow + 5) % 7
            add(Calendar.DAY_OF_YEAR, -daysSinceMon)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return cal.timeInMillis
    }

    /**
     * Uses the same earliest-date rule as calculateMinWeekStartMillis, including the cap at
     * today's noon. It returns that day itself as a yyyy-MM-dd string, without snapping to Monday
     * or midnight.
     */
    fun calculateMinDateStr(habits: List<Habit>, archHabits: List<Habit>, logs: List<HabitLog>): String {
        val allHabits = habits + archHabits
        val minStartDate = if (allHabits.isNotEmpty()) allHabits.map { if (it.startDate > 946684800000L) it.startDate else it.createdAt }.minOrNull() ?: System.currentTimeMillis() else System.currentTimeMillis()
        val minLogDate = if (logs.isNotEmpty()) {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            logs.mapNotNull { try { sdf.parse(it.date)?.time } catch (e: Exception) { null } }.minOrNull()
        } else null
        val minMillis = minOf(minStartDate, minLogDate ?: Long.MAX_VALUE, EffectiveDateHelper.todayEpochMillisNoon())
        // Formatting uses the default time zone, so the string names the local day of minMillis.
        return java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(minMillis))
    }

    /**
     * Earliest habit start or log date in epoch millis. Unlike the two functions above, it is not
     * capped at today, so a habit dated in the future can produce a future value. With no habits
     * and no parseable logs, it returns the current time.
     */
    fun calculateOldestHabitDateMs(active: List<Habit>, arch: List<Habit>, logs: List<HabitLog>): Long {
        val all = active + arch
        val minStart = if (all.isNotEmpty()) all.map { if (it.startDate > 946684800000L) it.startDate else it.createdAt }.minOrNull() ?: System.currentTimeMillis() else System.currentTimeMillis()
        val minLog = if (logs.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            logs.mapNotNull { try { sdf.parse(it.date)?.time } catch (e: Exception) { null } }.minOrNull()
        } else null
        return minOf(minStart, minLog ?: Long.MAX_VALUE)
    }

    /**
     * True only when the displayed month lies strictly after the month of the oldest habit or log.
     * Its result therefore tells the heatmap whether stepping back a month can still reach data.
     */
    fun calculateHeatmapCanPrevMonth(monthCal: Calendar, activeHabits: List<Habit>, archHabits: List<Habit>, logs: List<HabitLog>): Boolean {
        val millis = calculateOldestHabitDateMs(activeHabits, archHabits, logs)
        val oldestCal = Calendar.getInstance().apply { this.timeInMillis = millis }
        // Year times 12 plus the zero-based month gives one comparable month index. For example,
        // March 2024 is 2024*12+2 = 24290 and January 2024 is 24288, so displaying March with data
        // from January returns true.
        val displayedYrMo = monthCal.get(Calendar.YEAR) * 12 + monthCal.get(Calendar.MONTH)
        val oldestYrMo = oldestCal.get(Calendar.YEAR) * 12 + oldestCal.get(Calendar.MONTH)
        return displayedYrMo > oldestYrMo
    }

    /**
     * Returns completed to total for the given yyyy-MM-dd day. A habit is considered when it is
     * scheduled that day, has a bonus that day, or has a log that day. Archived habits are
     * excluded, as are finishable habits whose goal was completed on an earlier day. Paused days,
     * periodic buffer days and unscheduled days without a completed log are then left out of
     * total.
     */
    fun calculateTodayProgress(
        habits: List<Habit>,
        logs: List<HabitLog>,
        date: String
    ): Pair<Int, Int> {
        // associateBy keeps the last log for each habit, so if a day has several entries, the
        // later one in logs wins.
        val todayLogs = logs.filter { it.date == date }.associateBy { it.habitId }
        // String comparison of yyyy-MM-dd dates keeps a finished habit visible on its completion
        // day and hides it only from the next day on.
        val visibleHabits = habits.filter { habit ->
            if (habit.isFinishable && habit.isCompletedGoal && habit.completedAt != null &&
                date > EffectiveDateHelper.epochMillisToEffectiveDateString(habit.completedAt)
            ) { return@filter false }
            if (habit.isArchived) return@filter false
            val activeToday = isHabitActiveOnDate(habit, date, logs)
            val bonusToday = HabitScheduleExceptionHelper.isBonusOnDate(habit, date)
            (activeToday || bonusToday || todayLogs.containsKey(habit.id))
        }
        var total = 0
        var completed = 0
        // Grouped once, so the per-habit activity and periodic checks in the loop scan only that
        // habit's logs.
        val logsByHabit = logs.groupBy { it.habitId }
        for (habit in visibleHabits) {
            val habitLogs = logsByHabit[habit.id] ?: emptyList()
            val todayLog = todayLogs[habit.id]
            // A paused day is skipped before total is raised, so it counts neither as done nor as
            // due.
            if (todayLog?.isPaused == true) continue
            val activeToday = isHabitActiveOnDate(habit, date, habitLogs)
            val bonusToday = HabitScheduleExceptionHelper.isBonusOnDate(habit, date)
            // A habit shown only because of a bonus or an existing log is counted only when that
            // log is completed and not -1. Such a habit raises total and completed together and
            // never lowers the ratio. A scheduled habit instead skips periodic buffer days.
            if (!activeToday && (bonusToday || todayLog != null)) {
                if (todayLog == null || todayLog.value == -1f) continue
                if (!isLogCompleted(habit, todayLog)) continue
            } else if (PeriodicStreakCalculator.isPeriodicBufferDay(habit, date, habitLogs)) continue
            total++
            val isFailed = todayLog?.value == -1f
            val isCompleted = isLogCompleted(habit, todayLog)
            val isPeriodicHabit = PeriodicStreakCalculator.isPeriodicHabit(habit)
            var isPeriodicCompletedToday = false
            // For a periodic habit, meeting the period target counts the day as done even without
            // a completed log on that day.
            if (isPeriodicHabit && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, date, habitLogs)) {
                isPeriodicCompletedToday = true
            }
            if (isFailed) continue
            if (isCompleted || isPeriodicCompletedToday) completed++
        }
        // Example: three visible habits, where one is paused, one is completed and one has no log,
        // gives 1 to 2.
        return completed to total
    }

    /**
     * Builds one HabitUiItem per habit shown on the given day. Visibility follows
     * calculateTodayProgress, except that archived habits are kept. Each item gets a status
     * string, the current streak and, for TIMES_WEEKLY, TIMES_MONTHLY or TIMES_YEARLY habits, the
     * period's count or sum against its target. The status is PAUSED, PENDING, FAILED, SUCCESS or
     * REST. The result is ordered so each stacked habit follows its parent.
     */
    fun calculateActiveHabitUiItems(habits: List<Habit>, logs: List<HabitLog>, date: String): List<HabitUiItem> {
        val dayLogs = logs.filter { it.date == date }.associateBy { it.habitId }
        val finishableHabits = habits.filter { habit ->
            val finishedAndLeft = habit.isFinishable && habit.isCompletedGoal && habit.completedAt != null &&
                date > com.example.data.EffectiveDateHelper.epochMillisToEffectiveDateString(habit.completedAt)
            if (finishedAndLeft) return@filter false
            val activeToday = isHabitActiveOnDate(habit, date, logs)
            val bonusToday = com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(habit, date)

            activeToday || bonusToday || dayLogs.containsKey(habit.id)
        }

        val baseItems = finishableHabits.map { habit ->
            val log = dayLogs[habit.id]
            // calculateStreak receives the full log list and the day; only the first element of
            // its pair is put into the item.
            val streakPair = com.example.data.HabitCalculationEngine.calculateStreak(habit, logs, date)
            val isPaused = log?.isPaused == true
            val isExistingLog = log != null
            val isMinimalToday = log?.isMinimalViable == true
            val isSwappedIn = com.example.data.HabitScheduleExceptionHelper.isSwappedInOnDate(habit, date)
            val swapOwnerDateStr = if (isSwappedIn) com.example.data.HabitScheduleExceptionHelper.getSwapReplacedDate(habit, date) else null
            // True only for an unscheduled bonus day; it later blocks REST and is shown as
            // isBonusDay.
            val isBonusCompleted = !isHabitActiveOnDate(habit, date, logs) && com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(habit, date)
            // On a minimal-viable day, a NUMBER habit with a minimalViableValue is judged against
            // that value instead of targetValue.
            val targetGoal = if (isMinimalToday && habit.type == "NUMBER" && habit.minimalViableValue != null) habit.minimalViableValue!! else habit.targetValue
            // Branch order matters: a pause wins over any value. Next, -3 and 0 give PENDING, -1
            // gives FAILED and -2 gives SUCCESS, all before any comparison with the target. Any
            // other BINARY value is a failure for a negative habit. A negative NUMBER habit fails
            // only above the goal: with a target of 3, a value of 3 is SUCCESS and 4 is FAILED. A
            // positive one needs a value at or above the goal, otherwise it stays PENDING.
            var status = when {
                isPaused -> "PAUSED"
                log == null || log.value == -3f -> "PENDING"
                log.value == -1f -> "FAILED"
                log.value == -2f -> "SUCCESS"
                log.value == 0f -> "PENDING"
                habit.type == "BINARY" -> if (habit.isNegative) "FAILED" else "SUCCESS"
                habit.isNegative -> if (log.value > targetGoal) "FAILED" else "SUCCESS"
                else -> if (log.value >= targetGoal) "SUCCESS" else "PENDING"
            }


            // Count, target, met-flag and sum stay at zero or false unless the habit's frequency
            // is TIMES_WEEKLY, and they are passed to the item either way.
            var periodicWeekCount = 0
            var periodicWeekTotal = 0
            var isPeriodicWeeklyMet = false
            var periodicWeekSum = 0f
            // Set when the weekly goal is tracked as an aggregated sum
            var isPeriodicWeekSumMode = false
            // In calendar mode the window starts on the Monday of the day's week; otherwise it is
            // the rolling seven days ending on the day. It never starts before the habit's start
            // date and ends on the day itself, so logs after the day are ignored.
            if (habit.frequency == "TIMES_WEEKLY") {
                // An unparseable date falls back to the effective today instead of throwing.
                val today = try { java.time.LocalDate.parse(date) } catch (e: Exception) { com.example.data.EffectiveDateHelper.today() }
                val tentativeMonday = if (com.example.data.isCalendarPeriodicMode(habit)) today.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)) else today.minusDays(6L)
                val habitStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
                // The start millis are raised to at least 946684800000 and converted to a date in
                // the system time zone.
                val habitStart = try { java.time.Instant.ofEpochMilli(habitStartMillis.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() } catch(e: Exception) { today }
                val effectiveMonday = if (tentativeMonday.isBefore(habitStart)) habitStart else tentativeMonday
                val mondayStr = effectiveMonday.toString()
                val todayStrDate = today.toString()
                // The string range includes both end days.
                val weekLogs = logs.filter { it.habitId == habit.id && it.date >= mondayStr && it.date <= todayStrDate }

                val weekPaused = weekLogs.count { it.isPaused }

                // Sum mode adds the positive values of non-paused logs and compares the total with
                // targetValue as a weekly goal. A positive habit meets the week once the sum
                // reaches the target; logs of 2, 3 and 5 meet a target of 10. A negative habit
                // meets it only when there is a positive or -2 log and no -1 log, and the sum is
                // at or under the target.
                if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    val weekTargetTotal = habit.targetValue
                    periodicWeekSum = weekLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    val hasPlan = weekLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
                    val hasFailure = weekLogs.any { !it.isPaused && it.value == -1f }
                    isPeriodicWeeklyMet = if (habit.isNegative) hasPlan && !hasFailure && periodicWeekSum <= weekTargetTotal else periodicWeekSum >= weekTargetTotal
                    val isFailedDay = log?.value == -1f && !isPaused
                    // Here the day's status is recomputed from the week. A negative habit fails on
                    // a logged day once that day's value or the week's sum passes the target, and
                    // fails on any day once the sum passes it. A positive habit shows SUCCESS on
                    // every day of a week whose sum is met.
                    status = when {
                        isPaused -> "PAUSED"
                        isFailedDay -> "FAILED"
                        habit.isNegative -> {
                            when {
                                log != null && (log.value == -2f || log.value > 0f) -> {
                                    if (log.value > weekTargetTotal || periodicWeekSum > weekTargetTotal) "FAILED" else "SUCCESS"
                                }
                                periodicWeekSum > weekTargetTotal -> "FAILED"
                                else -> "PENDING"
                            }
                        }
                        isPeriodicWeeklyMet -> "SUCCESS"
                        else -> "PENDING"
                    }
                    isPeriodicWeekSumMode = true
                } else {
                    // Count mode takes the target from getPeriodicTargetCount, with 3 passed as
                    // the second argument. The day's status from the table above is kept
                    // unchanged.
                    val weekTarget = getPeriodicTargetCount(habit, 3)

                    periodicWeekTotal = weekTarget
                    // Each paused day in the window lowers the needed count by one, but never
                    // below 1. For example, a target of 3 with one paused day needs 2 completed
                    // logs.
                    val effectiveWeekTarget = (weekTarget - weekPaused).coerceAtLeast(1)
                    // Only non-paused logs that isLogCompleted accepts are counted.
                    periodicWeekCount = weekLogs.count { !it.isPaused && com.example.data.isLogCompleted(habit, it) }

                    isPeriodicWeeklyMet = periodicWeekCount >= effectiveWeekTarget
                }
            }


            var periodicMonthCount = 0
            var periodicMonthTotal = 0
            var isPeriodicMonthlyMet = false
            var periodicMonthSum = 0f
            // Set when the monthly goal is tracked as an aggregated sum
            var isPeriodicMonthSumMode = false
            // The monthly window follows the weekly rules. Calendar mode starts on the first of
            // the month; otherwise the window is the rolling 30 days ending on the day. It never
            // starts before the habit's start.
            if (habit.frequency == "TIMES_MONTHLY") {
                val today = try { java.time.LocalDate.parse(date) } catch (e: Exception) { EffectiveDateHelper.today() }
                val tentativeStart = if (com.example.data.isCalendarPeriodicMode(habit)) today.withDayOfMonth(1) else today.minusDays(29L)
                val habitStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
                val habitStart = try { java.time.Instant.ofEpochMilli(habitStartMillis.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() } catch(e: Exception) { today }
                val effectiveStart = if (tentativeStart.isBefore(habitStart)) habitStart else tentativeStart
                val startStr = effectiveStart.toString()
                val endStr = today.toString()
                val monthLogs = logs.filter { it.habitId == habit.id && it.date >= startStr && it.date <= endStr }

                // The weekly sum-mode rules for met-flag and status apply here to the monthly
                // window and total.
                if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    val monthTargetTotal = habit.targetValue
                    periodicMonthSum = monthLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    val hasPlan = monthLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
                    val hasFailure = monthLogs.any { !it.isPaused && it.value == -1f }
                    isPeriodicMonthlyMet = if (habit.isNegative) hasPlan && !hasFailure && periodicMonthSum <= monthTargetTotal else periodicMonthSum >= monthTargetTotal
                    val isFailedDay = log?.value == -1f && !isPaused
                    status = when {
                        isPaused -> "PAUSED"
                        isFailedDay -> "FAILED"
                        habit.isNegative -> {
                            when {
                                log != null && (log.value == -2f || log.value > 0f) -> {
                                    if (log.value > monthTargetTotal || periodicMonthSum > monthTargetTotal) "FAILED" else "SUCCESS"
                                }
                                periodicMonthSum > monthTargetTotal -> "FAILED"
                                else -> "PENDING"
                            }
                        }
                        isPeriodicMonthlyMet -> "SUCCESS"
                        else -> "PENDING"
                    }
                    isPeriodicMonthSumMode = true
                } else {
                    // Count mode works as in the weekly block, with 15 passed to
                    // getPeriodicTargetCount. Paused days lower the needed count to a minimum of
                    // 1.
                    val monthTarget = getPeriodicTargetCount(habit, 15)
                    periodicMonthTotal = monthTarget
                    val monthPaused = monthLogs.count { it.isPaused }
                    periodicMonthCount = monthLogs.count { !it.isPaused && isLogCompleted(habit, it) }
                    val effectiveMonthTarget = (monthTarget - monthPaused).coerceAtLeast(1)

                    isPeriodicMonthlyMet = periodicMonthCount >= effectiveMonthTarget
                }
            }


            var periodicYearCount = 0
            var periodicYearTotal = 0
            var isPeriodicYearlyMet = false
            var periodicYearSum = 0f
            // Set when the yearly goal is tracked as an aggregated sum
            var isPeriodicYearSumMode = false
            // Calendar mode starts on January 1; otherwise the window is the rolling 365 days
            // ending on the day. It never starts before the habit's start.
            if (habit.frequency == "TIMES_YEARLY") {
                val today = try { java.time.LocalDate.parse(date) } catch (e: Exception) { EffectiveDateHelper.today() }
                val tentativeStart = if (com.example.data.isCalendarPeriodicMode(habit)) today.withDayOfYear(1) else today.minusDays(364L)
                val habitStartMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
                val habitStart = try { java.time.Instant.ofEpochMilli(habitStartMillis.coerceAtLeast(946684800000L)).atZone(java.time.ZoneId.systemDefault()).toLocalDate() } catch(e: Exception) { today }
                val effectiveStart = if (tentativeStart.isBefore(habitStart)) habitStart else tentativeStart
                val startStr = effectiveStart.toString()
                val endStr = today.toString()
                val yearLogs = logs.filter { it.habitId == habit.id && it.date >= startStr && it.date <= endStr }

                // The yearly met-flag and status follow the same sum-mode rules as the weekly and
                // monthly blocks.
                if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    val yearTargetTotal = habit.targetValue
                    periodicYearSum = yearLogs.filter { !it.isPaused && it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
                    val hasPlan = yearLogs.any { !it.isPaused && (it.value > 0f || it.value == -2f) }
                    val hasFailure = yearLogs.any { !it.isPaused && it.value == -1f }
                    isPeriodicYearlyMet = if (habit.isNegative) hasPlan && !hasFailure && periodicYearSum <= yearTargetTotal else periodicYearSum >= yearTargetTotal
                    val isFailedDay = log?.value == -1f && !isPaused
                    status = when {
                        isPaused -> "PAUSED"
                        isFailedDay -> "FAILED"
                        habit.isNegative -> {
                            when {
                                log != null && (log.value == -2f || log.value > 0f) -> {
                                    if (log.value > yearTargetTotal || periodicYearSum > yearTargetTotal) "FAILED" else "SUCCESS"
                                }
                                periodicYearSum > yearTargetTotal -> "FAILED"
                                else -> "PENDING"
                            }
                        }
                        isPeriodicYearlyMet -> "SUCCESS"
                        else -> "PENDING"
                    }
                    isPeriodicYearSumMode = true
                } else {
                    // Count mode with 50 passed to getPeriodicTargetCount; paused days reduce the
                    // needed count down to at least 1.
                    val yearTarget = getPeriodicTargetCount(habit, 50)
                    periodicYearTotal = yearTarget
                    val yearPaused = yearLogs.count { it.isPaused }
                    periodicYearCount = yearLogs.count { !it.isPaused && isLogCompleted(habit, it) }
                    val effectiveYearTarget = (yearTarget - yearPaused).coerceAtLeast(1)

                    isPeriodicYearlyMet = periodicYearCount >= effectiveYearTarget
                }
            }

            // A -3 day becomes REST once a period target is met. Positive sum-mode NUMBER habits,
            // paused days and bonus days are excluded. Otherwise -3 keeps the PENDING or FAILED
            // status set above.
            if ((isPeriodicWeeklyMet || isPeriodicMonthlyMet || isPeriodicYearlyMet) && !(habit.type == "NUMBER" && habit.isAggregateSum && !habit.isNegative) && !isPaused && !isBonusCompleted && log?.value == -3f) {
                status = "REST"
            }
            val isSuccess = status == "SUCCESS"
            val isFailed = status == "FAILED"
            val isRest = status == "REST"
            // Only still-open items can be marked as buffer days; a successful, failed, paused or
            // rest day is never flagged optional.
            val isInBuffer = !isPaused && !isFailed && !isSuccess && !isRest && com.example.data.PeriodicStreakCalculator.isPeriodicBufferDay(habit, date, logs)
            val totalAchieved = if (habit.isFinishable) com.example.data.HabitCalculationEngine.calculateTotalAchievedValue(habit, logs) else 0f
            // True when a finishable habit's goal is reached by the logs but is not yet marked
            // completed.
            val isFinishNow = habit.isFinishable && !habit.isCompletedGoal && com.example.data.HabitCalculationEngine.isGoalTargetReached(habit, logs)
            
            // The ...Numeric fields receive whether sum mode applies, not whether the sum target
            // was met. streak takes the first value of the streak pair.
            HabitUiItem(
                habit = habit, currentValue = log?.value ?: 0f,
                isCompleted = isSuccess, isFailed = isFailed, isPaused = isPaused, hasLog = isExistingLog,
                isWeeklyTargetReached = isPeriodicWeeklyMet, weeklyLoggedCount = periodicWeekCount,
                weeklyTargetCount = periodicWeekTotal, streak = streakPair.component1().toInt(),
                isMinimalViable = isMinimalToday, totalAchievedValue = totalAchieved,
                isGoalTargetReached = isFinishNow,
                isMonthlyTargetReached = isPeriodicMonthlyMet, monthlyLoggedCount = periodicMonthCount,
                monthlyTargetCount = periodicMonthTotal,
                isWeeklyNumeric = isPeriodicWeekSumMode, weeklySum = periodicWeekSum,
                isMonthlyNumeric = isPeriodicMonthSumMode, monthlySum = periodicMonthSum,
                isYearlyTargetReached = isPeriodicYearlyMet, yearlyLoggedCount = periodicYearCount,
                yearlyTargetCount = periodicYearTotal,
                isYearlyNumeric = isPeriodicYearSumMode, yearlySum = periodicYearSum,
                isPeriodicOptional = isInBuffer,
                isSwappedDay = isSwappedIn,
                swapReplacedDate = swapOwnerDateStr,
                isBonusDay = isBonusCompleted,
                isRest = isRest
            )
        }
        
        // A habit whose stackedOnHabitId points to an item in this list is placed under that item.
        // If the parent is not in the list, the child is treated as a root.
        val allIds = baseItems.associateBy { it.habit.id }
        val roots = baseItems.filter { it.habit.stackedOnHabitId == null || !allIds.containsKey(it.habit.stackedOnHabitId) }
        val stackedChildren = baseItems.filter { it.habit.stackedOnHabitId != null && allIds.containsKey(it.habit.stackedOnHabitId) }
            .groupBy { it.habit.stackedOnHabitId!! }
            
        val result = mutableListOf<HabitUiItem>()
        // Depth-first insertion keeps roots in their original order and places each parent's
        // children, and their children, right after it. For example, A, then C, then B stacked on
        // A gives A, B, C.
        fun addWithChildren(item: HabitUiItem) {
            result.add(item)
            stackedChildren[item.habit.id]?.forEach { addWithChildren(it) }
        }
        roots.forEach { addWithChildren(it) }
        return result
    }

    /**
     * Totals the completed logs across habits to count trophies, turns the best perfect-day streak
     * into hearts, and gives each habit streak badges from its longest streak. A finishable habit
     * with a completed goal is measured only up to its completion day. Earned badges add trophies,
     * hearts, streak badges and finished habits.
     */
    fun calculateProfileStats(habits: List<Habit>, logs: List<HabitLog>, perfectDaysState: PerfectDaysStats): ProfileStats {
        var totalCompleted = 0
        for (habit in habits) {
            val completedTodayStr = if (habit.isFinishable && habit.isCompletedGoal && habit.completedAt != null) {
                com.example.data.EffectiveDateHelper.epochMillisToEffectiveDateString(habit.completedAt)
            } else null
            
            val maxDate = if (habit.isFinishable && habit.isCompletedGoal && completedTodayStr != null) {
                completedTodayStr
            } else null
            
            // The day-string cut and the raw completion millis passed as limitToDate both bound a
            // finished habit's counting at its completion.
            val logsToCount = if (maxDate != null) logs.filter { it.date <= maxDate } else logs
            val limitToDate = if (habit.isFinishable && habit.isCompletedGoal) habit.completedAt else null
            val totalCompletedAll = com.example.data.HabitCalculationEngine.getCompletedLogsCount(habit, logsToCount, "ALL", limitToDate)
            totalCompleted += totalCompletedAll
        }
        // One trophy per threshold reached; 230 completions pass 10, 50 and 200, giving 3.
        val trophiesCount = listOf(10, 50, 200, 500, 1000).count { totalCompleted >= it }
        // A best perfect-day streak of 45 passes 7 and 30, giving 2 hearts.
        val heartsCount = listOf(7, 30, 100, 365, 1000).count { perfectDaysState.bestStreak >= it }
        
        val habitStreaks = habits.map { habit ->
            val completedTodayStr = if (habit.isFinishable && habit.isCompletedGoal && habit.completedAt != null) {
                com.example.data.EffectiveDateHelper.epochMillisToEffectiveDateString(habit.completedAt)
            } else null
            
            val maxDate = completedTodayStr
            val logsToCount = if (maxDate != null) logs.filter { it.date <= maxDate } else logs
            
            // calculateStreak receives the completion day, or null for other habits. Only the
            // second element of the pair is kept, as the longest streak.
            val streakPair = com.example.data.HabitCalculationEngine.calculateStreak(habit, logsToCount, maxDate)
            val longest = streakPair.component2().toInt()
            val totalCompletedAll = com.example.data.HabitCalculationEngine.getCompletedLogsCount(habit, logsToCount, "ALL", if (habit.isFinishable && habit.isCompletedGoal) habit.completedAt else null)
            ProfileHabitStreak(habit, longest, totalCompletedAll)
        }
        // Each habit can earn up to five badges; a longest streak of 20 earns two, for 7 and 14.
        val streakBadgesCount = habitStreaks.sumOf { streakStat ->
            var b = 0
            if (streakStat.longestStreak >= 7) b++
            if (streakStat.longestStreak >= 14) b++
            if (streakStat.longestStreak >= 30) b++
            if (streakStat.longestStreak >= 100) b++
            if (streakStat.longestStreak >= 365) b++
            b
        }

        val finishedHabitsCount = habits.count { it.isFinishable && it.isCompletedGoal }
        val totalFinishableHabitsCount = habits.count { it.isFinishable }
        
        val earnedBadges = trophiesCount + heartsCount + streakBadgesCount + finishedHabitsCount
        // The 10 equals the five trophy thresholds plus the five heart thresholds. The 5 per habit
        // equals the streak thresholds, and each finishable habit adds one.
        val totalBadges = 10 + (habits.size * 5) + totalFinishableHabitsCount
        
        return ProfileStats(
            totalCompleted = totalCompleted,
            trophiesCount = trophiesCount,
            perfectDaysStreak = perfectDaysState.bestStreak,
            heartsCount = heartsCount,
            habitStreaks = habitStreaks,
            streakBadgesCount = streakBadgesCount,
            earnedBadges = earnedBadges,
            totalBadges = totalBadges
        )
    }

    /**
     * Returns seven consecutive days starting at startCal. Each entry is the yyyy-MM-dd string
     * paired with the day of month and the short weekday name in the chosen language. Unknown
     * language codes use US English.
     */
    fun calculateCurrentWeekDays(startCal: Calendar, lang: String): List<Pair<String, Pair<String, String>>> {
        val sdfDate = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val format = DateTimeFormatter.ofPattern("d", Locale.US)
        val formatter = DateTimeFormatter.ofPattern("E", when(lang) {
            "ka" -> java.util.Locale.forLanguageTag("ka")
            "de" -> java.util.Locale.GERMANY
            "fr" -> java.util.Locale.FRANCE
            "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
            else -> java.util.Locale.US
        })
        // Cloned, so advancing the days does not move the caller's calendar.
        val cal = startCal.clone() as Calendar
        val list = mutableListOf<Pair<String, Pair<String, String>>>()
        for (i in 0 until 7) {
            // The day is formatted in the default time zone and parsed back as a LocalDate so the
            // java.time formatters can build the labels.
            val dateStr = sdfDate.format(cal.time)
            val date = LocalDate.parse(dateStr)
            list.add(dateStr to (date.format(format) to date.format(formatter)))
            // Adding DAY_OF_YEAR rolls over month and year boundaries.
            cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        return list
    }

    /**
     * Returns a localized word for today when dateStr equals the effective today, otherwise a
     * day-and-month label in a pattern for each language. For example, 2024-03-05 gives March 5 in
     * English and 5. März in German. A parse failure returns the input unchanged.
     */
    fun formatDisplayDate(dateStr: String, lang: String): String {
        return try {
            val date = LocalDate.parse(dateStr)
            val today = com.example.data.EffectiveDateHelper.today()
            val locale = when(lang) {
                "ka" -> java.util.Locale.forLanguageTag("ka")
                "de" -> java.util.Locale.GERMANY
                "fr" -> java.util.Locale.FRANCE
                "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
                else -> java.util.Locale.US
            }
            if (date == today) {
                when(lang) { "de" -> "Heute"; "fr" -> "Aujourd'hui"; "ka" -> "დღეს"; "zh" -> "今天"; else -> "Today" }
            } else {
                when(lang) {
                    "de" -> date.format(DateTimeFormatter.ofPattern("d. MMMM", locale))
                    "fr" -> date.format(DateTimeFormatter.ofPattern("d MMMM", locale))
                    "zh" -> date.format(DateTimeFormatter.ofPattern("M月d日", locale))
                    "ka" -> date.format(DateTimeFormatter.ofPattern("d MMMM", locale))
                    else -> date.format(DateTimeFormatter.ofPattern("MMMM d", locale))
                }
            }
        } catch (e: Exception) { dateStr }
    }

    /**
     * Returns the last seven days ending with the effective today, oldest first, each as the day
     * of month and the short weekday name. The loop walks backwards from today, and reversed()
     * puts the oldest day first. On a Wednesday the list starts with the previous Thursday.
     */
    fun calculateStatsDayNamesAndNumbers(lang: String): List<Pair<String, String>> {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dayNumFormatter = DateTimeFormatter.ofPattern("d", Locale.US)
        val dayNameFormatter = DateTimeFormatter.ofPattern("E", when(lang) {
            "ka" -> java.util.Locale.forLanguageTag("ka")
            "de" -> java.util.Locale.GERMANY
            "fr" -> java.util.Locale.FRANCE
            "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
            else -> java.util.Locale.US
        })

        val calendarList = mutableListOf<Pair<String, String>>()
        val todayCal = EffectiveDateHelper.todayCalendar()
        for (i in 0..6) {
            // Each step clones today's calendar, so offsets count from today rather than
            // accumulating.
            val d = todayCal.clone() as Calendar
            d.add(Calendar.DAY_OF_YEAR, -i)
            val localDateStat = java.time.LocalDate.parse(sdf.format(d.time))
            calendarList.add(localDateStat.format(dayNumFormatter) to localDateStat.format(dayNameFormatter))
        }
        return calendarList.reversed()
    }
}
