package com.example.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

object StreakCalculator {

    /**
     * Walks every day from the start day to the evaluation date and returns perfect days, best and
     * current streak, completions and completion rate.
     */
    fun calculate(habits: List<Habit>, logs: List<HabitLog>, targetDateStr: String? = null, startDateOverrideStr: String? = null): PerfectDaysStats {
        val activeHabits = habits.filter { !it.isArchived }
        // With no unarchived habits there is nothing to score, so every count is zero.
        if (activeHabits.isEmpty()) return PerfectDaysStats(0, 0, 0, 0)

        val today = EffectiveDateHelper.today().toEpochDay().toInt()

        val targetDate = if (targetDateStr != null) {
            try {
                LocalDate.parse(targetDateStr).toEpochDay().toInt()
            } catch (e: Exception) {
                // An unparseable target date falls back to today instead of failing.
                today
            }
        } else {
            today
        }

        // Future target dates are clamped to today, so days that have not happened are never
        // scored.
        val evaluationDate = minOf(targetDate, today)

        // Find the earliest relevant date across active habits, but do not count empty
        // timeline before the user's first relevant goal.
        var earliestHabitDate = evaluationDate
        for (habit in activeHabits) {
            val habitCreatedAt = if (habit.startDate > 946684800000L) { // post 2000-01-01
                habit.startDate
            } else if (habit.createdAt > 946684800000L) {
                habit.createdAt
            } else {
                // With neither date set, the habit counts from today and cannot pull the start
                // earlier.
                EffectiveDateHelper.todayEpochMillisNoon()
            }
            val habitLocalDate = Instant.ofEpochMilli(habitCreatedAt).atZone(ZoneId.systemDefault()).toLocalDate()
            val hDateInt = habitLocalDate.toEpochDay().toInt()
            if (hDateInt < earliestHabitDate) {
                earliestHabitDate = hDateInt
            }
        }

        // Respect manual streak start date override
        val effectiveStartDay = if (startDateOverrideStr != null) {
            val overrideDateInt = try {
                LocalDate.parse(startDateOverrideStr).toEpochDay().toInt()
            } catch (e: Exception) {
                // An unparseable override is ignored by falling back to the earliest habit date.
                earliestHabitDate
            }
            // Only use override if it's later than the earliest habit date
            if (overrideDateInt > earliestHabitDate) {
                overrideDateInt
            } else {
                earliestHabitDate
            }
        } else {
            earliestHabitDate
        }

        // An override after the evaluation date leaves no days to walk.
        if (effectiveStartDay > evaluationDate) return PerfectDaysStats(0, 0, 0, 0)

        // Build a map for O(1) log lookup by core date
        val allLogsMap = logs.groupBy { it.date }
        // associateBy keeps only the last log per habit when a date has duplicates.
        val logsByDateAndHabitId = allLogsMap.mapValues { (_, dateLogs) -> dateLogs.associateBy { it.habitId } }

        // Pre-group logs by habit once O(L) before the loop
        val logsByHabit = logs.groupBy { it.habitId }

        var perfectDaysWindow = 0
        var totalFinishedElementary = 0
        var totalScheduledElementary = 0

        var currentBestStreak = 0
        var currentStreak = 0

        // Day-by-day from effectiveStartDay to evaluationDate
        var currentDayInt = effectiveStartDay
        while (currentDayInt <= evaluationDate) {
            val ld = LocalDate.ofEpochDay(currentDayInt.toLong())
            // Zero-padded so text comparison of dates matches calendar order.
            val dayStr = String.format(Locale.US, "%04d-%02d-%02d", ld.year, ld.monthValue, ld.dayOfMonth)

            // 1. Identify scheduled habits on this day (including bonus days)
            val scheduledOnThisDay = activeHabits.filter { h ->
                val isFinishedOnThisDay = h.isFinishable && h.isCompletedGoal && h.completedAt != null && dayStr > EffectiveDateHelper.epochMillisToEffectiveDateString(h.completedAt)
                // A finished habit stays scheduled on its completion day and drops out from the
                // next day on.
                !h.isArchived && !isFinishedOnThisDay && (isHabitActiveOnDate(h, dayStr, logsByHabit[h.id]) || HabitScheduleExceptionHelper.isBonusOnDate(h, dayStr))
            }
            // A day with nothing scheduled neither extends nor resets the streak.
            if (scheduledOnThisDay.isEmpty()) {
                if (currentDayInt == evaluationDate) break
                currentDayInt++
                continue
            }

            // 2. Perfect day logic
            val currentDayLogsMap = logsByDateAndHabitId[dayStr] ?: emptyMap()
            
            var anyGoalLogExists = false
            var isPerfectDayVal = true
            var isAnyForgiven = false

            for (habit in scheduledOnThisDay) {
                val habitLogs = logsByHabit[habit.id] ?: emptyList()
                val log = currentDayLogsMap[habit.id]
                // A paused log removes the habit from this day entirely.
                if (log == null || !log.isPaused) {
                    // Falls to the else branch only when the habit is scheduled purely as a bonus.
                    if (isHabitActiveOnDate(habit, dayStr, habitLogs) || habit.isArchived || !HabitScheduleExceptionHelper.isBonusOnDate(habit, dayStr)) {
                    val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
                    // Buffer days are skipped entirely (not counted)
                    if (isPeriodic &&
                        PeriodicStreakCalculator.isPeriodicBufferDay(habit, dayStr, habitLogs)) {
                        // Buffer days do not mark the day as having a goal either.
                        continue
                    }

                    totalScheduledElementary++

                    val isForgiven = log != null && log.value == -1f
                    if (isForgiven) {
                        isAnyForgiven = true
                    }

                    val periodicTargetSatisfied = isPeriodic && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dayStr, habitLogs)

                    val isBroken = if (isPeriodic && habit.type == "NUMBER" && habit.isAggregateSum) {
                        // Periodic aggregate habits use cumulative target, not strict daily threshold
                        isForgiven || !periodicTargetSatisfied
                    } else {
                        // Parsed as forgiven, or else neither the log nor the period target is
                        // met.
                        isForgiven || !isLogCompleted(habit, log) && !periodicTargetSatisfied
                    }
                    if (isBroken) {
                        // Negative NUMBER habits that exceed their limit force a streak break
                        val forceBroken = if (habit.isNegative && habit.type == "NUMBER" && log != null && log.value > 0f && !isPeriodic) {
                            log.value > habit.targetValue
                        } else if (habit.isNegative && isPeriodic && habit.type == "NUMBER" && habit.isAggregateSum) {
                            // Negative aggregate periodic: only a missed period target with a logged value forces a break
                            !periodicTargetSatisfied && log != null && log.value > 0f
                        } else {
                            false
                        }
                        // Both paths fail the day; a forced break also resets an unfinished today.
                        if (forceBroken) {
                            isPerfectDayVal = false
                            isAnyForgiven = true // Mark day as failed for streak purposes
                        } else {
                            isPerfectDayVal = false
                        }
                    } else {
                        totalFinishedElementary++
                    }
                    } else {
                        // If the habit was complete via bonus day, count it as a completion
                        if (log != null && log.value != -1f && isLogCompleted(habit, log)) {
                            totalScheduledElementary++
                            totalFinishedElementary++
                        } else {
                            continue
                        }
                    }
                    anyGoalLogExists = true
                }
            }

            // A day only counts when at least one habit was actually evaluated.
            if (anyGoalLogExists && isPerfectDayVal) {
                // Only the last 180 days count, unless the caller gave its own start (a review's period).
                if (startDateOverrideStr != null || currentDayInt > evaluationDate - 180) perfectDaysWindow++
                currentStreak++
                if (currentStreak > currentBestStreak) {
                    currentBestStreak = currentStreak
                }
            } else if (anyGoalLogExists && (currentDayInt < today || isAnyForgiven)) {
                // An unfinished today does not reset the streak unless a goal was explicitly broken.
                currentStreak = 0
            }

            if (currentDayInt == evaluationDate) break
            currentDayInt++
        }

        // Truncates rather than rounds: 7 of 9 gives 77.
        val completionRate = if (totalScheduledElementary > 0) {
            ((totalFinishedElementary.toFloat() / totalScheduledElementary) * 100).toInt().coerceIn(0, 100)
        } else 0

        return PerfectDaysStats(
            perfectDaysIn180Days = perfectDaysWindow,
            bestStreak = currentBestStreak,
            currentStreak = currentStreak,
            totalCompletions = totalFinishedElementary,
            completionRatePercent = completionRate
        )
    }
}
