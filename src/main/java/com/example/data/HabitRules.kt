package com.example.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The schedule and status rules the calculators share. specificDays holds the schedule's details:
 * weekdays "1,3,5" (1 = Monday), "month:1,15,32" (32 = last day), "year:MM-DD,...", an interval
 * "3:alternate" (fixed rhythm from the start) or "3:flexible" (due again N days after the last
 * completion), and a periodic count "4:calendar" / "4:rolling".
 */
fun habitStartLocalDate(habit: Habit): LocalDate {
    // A startDate not after 2000-01-01 counts as unset, as everywhere else.
    val millis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
    return Instant.ofEpochMilli(millis.coerceAtLeast(946684800000L)).atZone(ZoneId.systemDefault()).toLocalDate()
}

fun isCalendarPeriodicMode(habit: Habit): Boolean = habit.specificDays.contains(":calendar")

/** The count before ":" in specificDays, or [defaultCount] when there is none. */
fun getPeriodicTargetCount(habit: Habit, defaultCount: Int): Int =
    habit.specificDays.substringBefore(":").trim().toIntOrNull()?.takeIf { it > 0 } ?: defaultCount

/** Whether the habit's own schedule, without swaps and bonus days, falls on [dateStr]. */
fun isHabitActiveOnBaseSchedule(habit: Habit, dateStr: String, logs: List<HabitLog>?): Boolean {
    val date = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return false
    val start = habitStartLocalDate(habit)
    if (date.isBefore(start)) return false
    val days = habit.specificDays
    return when (habit.frequency) {
        "SPECIFIC" -> when {
            days.startsWith("month:") -> days.removePrefix("month:").split(",").any {
                val d = it.trim()
                if (d == "32" || d == "L" || d == "last") date.dayOfMonth == date.lengthOfMonth() else d.toIntOrNull() == date.dayOfMonth
            }
            days.startsWith("year:") -> days.removePrefix("year:").split(",").any {
                it.trim() == "%02d-%02d".format(date.monthValue, date.dayOfMonth)
            }
            else -> days.split(",").any { it.trim().toIntOrNull() == date.dayOfWeek.value }
        }
        "INTERVAL" -> {
            val interval = days.substringBefore(":").trim().toIntOrNull()?.coerceAtLeast(1) ?: 2
            if (days.contains(":alternate")) {
                ChronoUnit.DAYS.between(start, date) % interval == 0L
            } else {
                // Flexible: due from the start, then again [interval] days after each completion.
                val lastDone = logs.orEmpty()
                    .filter { it.habitId == habit.id && it.date < dateStr && !it.isPaused && isLogCompleted(habit, it) }
                    .maxOfOrNull { it.date }
                lastDone == null || ChronoUnit.DAYS.between(LocalDate.parse(lastDone), date) >= interval
            }
        }
        else -> true
    }
}

/** The base schedule with its swaps applied: a swapped-in day is active, a swapped-out one is not. */
fun isHabitActiveOnDate(habit: Habit, dateStr: String, logs: List<HabitLog>?): Boolean {
    if (HabitScheduleExceptionHelper.isSwappedInOnDate(habit, dateStr)) return true
    if (HabitScheduleExceptionHelper.isSwappedOutOnDate(habit, dateStr)) return false
    return isHabitActiveOnBaseSchedule(habit, dateStr, logs)
}

/** Whether [log] completes the day; a minimal-viable day of a numeric habit needs its smaller value. */
fun isLogCompleted(habit: Habit, log: HabitLog?): Boolean {
    if (log == null) return false
    val minimal = habit.minimalViableValue
    if (log.isMinimalViable && minimal != null && habit.type == "NUMBER" && !habit.isNegative && log.value > 0f && !log.isPaused) {
        return log.value >= minimal
    }
    return ChallengeCalculationEngine.isDaySuccessful(habit, log)
}

/**
 * The status of one day: SUCCESS, FAILED, PENDING (still open), PAUSED, REST (not needed because
 * the period's target is met) or INACTIVE (not scheduled, before the start or after today).
 */
fun getLogStatus(
    habit: Habit,
    log: HabitLog?,
    dateStr: String,
    habitStartDateStr: String,
    todayStr: String,
    isPeriodicSatisfied: Boolean,
    logs: List<HabitLog>?
): String {
    if (dateStr < habitStartDateStr || dateStr > todayStr) return "INACTIVE"
    if (log?.isPaused == true) return "PAUSED"
    val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
    if (isPeriodic && habit.type == "NUMBER" && habit.isAggregateSum && !habit.isNegative) {
        return PeriodicStreakCalculator.evaluatePositiveAggregatePeriodStatus(habit, log, dateStr, todayStr, logs)
    }
    if (log?.value == -1f) return "FAILED"
    if (isLogCompleted(habit, log)) return "SUCCESS"
    if (log != null && habit.isNegative && log.value > 0f) return "FAILED"
    if (!isHabitActiveOnDate(habit, dateStr, logs)) {
        return if (dateStr == todayStr && HabitScheduleExceptionHelper.isBonusOnDate(habit, dateStr)) "PENDING" else "INACTIVE"
    }
    if (isPeriodic) {
        return when {
            isPeriodicSatisfied -> "REST"
            dateStr == todayStr || PeriodicStreakCalculator.isPeriodicBufferDay(habit, dateStr, logs.orEmpty()) -> "PENDING"
            else -> "FAILED"
        }
    }
    return if (dateStr == todayStr) "PENDING" else "FAILED"
}

/** The calculations the screens, the widget and the sync call, over the calculators in this package. */
object HabitCalculationEngine {
    fun dateToEpochDaysFast(dateStr: String): Int =
        runCatching { LocalDate.parse(dateStr).toEpochDay().toInt() }.getOrDefault(0)

    fun millisToEpochDays(millis: Long): Long =
        Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()

    /**
     * (current, longest) streak up to [targetDateStr] or today. Scheduled days count +1 when done
     * and break the streak when missed; paused and unscheduled days are skipped, a done bonus day
     * counts, and an open today does not break it.
     */
    fun calculateStreak(habit: Habit, logs: List<HabitLog>, targetDateStr: String? = null): Pair<Int, Int> {
        val habitLogs = logs.filter { it.habitId == habit.id }
        val today = targetDateStr?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: EffectiveDateHelper.today()
        if (PeriodicStreakCalculator.isPeriodicHabit(habit)) {
            val startMillis = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
            return PeriodicStreakCalculator.calculatePeriodicStreak(
                habit, habitLogs, startMillis, today.toString(),
                habitLogs.filter { !it.isPaused && isLogCompleted(habit, it) }.map { it.date }.toSet(),
                habitLogs.filter { !it.isPaused && it.value == -1f }.map { it.date }.toSet(),
                habitLogs.filter { it.isPaused }.map { it.date }.toSet()
            ) ?: (0 to 0)
        }
        val byDate = habitLogs.associateBy { it.date }
        var current = 0
        var longest = 0
        var day = habitStartLocalDate(habit)
        while (!day.isAfter(today)) {
            val dateStr = day.toString()
            val log = byDate[dateStr]
            val scheduled = isHabitActiveOnDate(habit, dateStr, habitLogs)
            if (log?.isPaused != true && (scheduled || HabitScheduleExceptionHelper.isBonusOnDate(habit, dateStr))) {
                when {
                    log?.value != -1f && isLogCompleted(habit, log) -> longest = maxOf(longest, ++current)
                    !scheduled -> {}
                    day == today && log?.value != -1f -> {}
                    else -> current = 0
                }
            }
            day = day.plusDays(1)
        }
        return current to longest
    }

    fun getCompletedLogsCount(habit: Habit, logs: List<HabitLog>, period: String, referenceTimeMs: Long? = null): Int =
        HabitCompletionCalculators.getCompletedLogsCount(habit, logs, period, referenceTimeMs)

    fun calculateCompletionRate(habit: Habit, logs: List<HabitLog>, todayStr: String? = null): Int =
        HabitCompletionCalculators.calculateCompletionRate(habit, logs, todayStr)

    fun calculateHabitStrength(habit: Habit, logs: List<HabitLog>, todayStr: String? = null): Int =
        com.example.data.calculateHabitStrength(habit, logs, todayStr)

    /** The mean strength of the habits still running (not archived, not a finished goal). */
    fun calculateTotalStrength(habits: List<Habit>, logs: List<HabitLog>): Int {
        val running = habits.filter { !it.isArchived && !(it.isFinishable && it.isCompletedGoal) }
        if (running.isEmpty()) return 0
        return running.sumOf { calculateHabitStrength(it, logs) } / running.size
    }

    fun calculatePerfectDaysStats(habits: List<Habit>, logs: List<HabitLog>, todayStr: String? = null): PerfectDaysStats =
        StreakCalculator.calculate(habits, logs, todayStr)

    /** The amount reached so far: the sum of the amounts for a numeric habit, the done days otherwise. */
    fun calculateTotalAchievedValue(habit: Habit, logs: List<HabitLog>): Float {
        val habitLogs = logs.filter { it.habitId == habit.id && !it.isPaused }
        return if (habit.type == "NUMBER") habitLogs.filter { it.value > 0f }.sumOf { it.value.toDouble() }.toFloat()
        else habitLogs.count { isLogCompleted(habit, it) }.toFloat()
    }

    fun isGoalTargetReached(habit: Habit, logs: List<HabitLog>): Boolean =
        ChallengeCalculationEngine.isGoalTargetReached(habit, logs)
}
