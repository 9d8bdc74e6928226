/*
 * Measures a habit's challenge progress by walking every day from its resolved start date to today
 * and classifying each day against that habit's logs. getChallengeStats runs this walk, and
 * calculateTotalAchieved and isGoalTargetReached both read its result, choosing by challengeMode.
 * isDaySuccessful and isNegativeDayClean judge a single log from its sentinel values. The object
 * holds no state, so each call recomputes everything from the logs passed in.
 */
package com.example.data

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Dedicated engine for calculating Challenge-specific progress and 
 * determining goal completion based on challengeMode.
 */
object ChallengeCalculationEngine {

    /**
     * Determines the actual progress value for target comparison.
     * - STREAK: Current streak.
     * - SUCCESS_RATE: Total clean days.
     * - NEGATIVE: Total clean days.
     * - Otherwise: Total value achieved.
     */
    fun calculateTotalAchieved(habit: Habit, logs: List<HabitLog>): Float {
        val stats = getChallengeStats(habit, logs)
        return when {
            // STREAK and SUCCESS_RATE are tested before isNegative, so a negative habit in either
            // mode reports that mode's value rather than its clean days.
            habit.challengeMode == "STREAK" -> stats.currentStreak.toFloat()
            habit.challengeMode == "SUCCESS_RATE" -> stats.cleanDays.toFloat()
            habit.isNegative -> stats.cleanDays.toFloat()
            else -> HabitCalculationEngine.calculateTotalAchievedValue(habit, logs)
        }
    }

    fun isGoalTargetReached(habit: Habit, logs: List<HabitLog>): Boolean {
        // Non-finishable habits, a null target and a target of zero or less all count as not
        // reached.
        if (!habit.isFinishable) return false
        val targetNumber = habit.totalTargetValue ?: return false
        if (targetNumber <= 0f) return false

        val stats = getChallengeStats(habit, logs)
        return when {
            // The target is truncated, so a target of 7.9 is met by a streak of 7.
            habit.challengeMode == "STREAK" -> stats.currentStreak >= targetNumber.toInt()
            habit.challengeMode == "SUCCESS_RATE" -> {
                // requires both days + rate
                stats.totalActiveDays >= targetNumber.toInt() && stats.currentRatePercent >= habit.challengeSuccessRate
            }
            habit.isNegative -> stats.cleanDays >= targetNumber.toInt()
            else -> HabitCalculationEngine.calculateTotalAchievedValue(habit, logs) >= targetNumber
        }
    }

    /**
     * Detailed statistics for the challenge screen / dashboard.
     */
    fun getChallengeStats(habit: Habit, logs: List<HabitLog>): ChallengeStats {
        // Only this filtered list drives the day walk, but the streak and total calls further down
        // receive the unfiltered logs.
        val validLogs = logs.filter { it.habitId == habit.id }
        
        // 1. Resolve the true start date
        val createdMillis = when {
            // A startDate at or below the year-2000 floor falls back to createdAt, which is then
            // clamped to that floor if it is also older.
            habit.startDate > 946_684_800_000L -> habit.startDate
            else -> habit.createdAt
        }
        val createdMillisClamped = createdMillis.coerceAtLeast(946_684_800_000L) // Year 2000 min
                
        // If the conversion throws, the start becomes today, so the walk covers a single day.
        val startDate = try {
            Instant.ofEpochMilli(createdMillisClamped)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
        } catch (e: Exception) {
            EffectiveDateHelper.today()
        }
        
        val today = EffectiveDateHelper.today()
        val targetDays = habit.totalTargetValue?.toInt() ?: 0
        val targetSuccessRate = habit.challengeSuccessRate
        
        // If the start date is somehow in the future, we just don't have any interior data yet.
        if (startDate.isAfter(today)) {
            // A future start yields zero counts, a 100 percent rate and an unreached goal.
            return ChallengeStats(0, 0, 0, 100, 0, targetSuccessRate, targetDays, false)
        }
        
        // If several logs share a date, associateBy keeps the last one.
        val logsMap = validLogs.associateBy { it.date }
        
        var cleanDays = 0
        var failedDays = 0
        var totalActiveDays = 0
        
        var cursor = startDate
        
        val isPeriodic = PeriodicStreakCalculator.isPeriodicHabit(habit)
        val todayStr = today.toString()

        // 2. Loop from creation exactly until today
        while (!cursor.isAfter(today)) {
            val cursorStr = cursor.toString()
            // The cursor moves forward before any continue below, so skipped days cannot stall the
            // loop.
            cursor = cursor.plusDays(1)
            val log = logsMap[cursorStr]
            val isPaused = log?.isPaused ?: false
            
            // Skip paused days entirely (they don't count as clean or failed)
            if (isPaused) continue

            val isScheduled = isHabitActiveOnDate(habit, cursorStr, validLogs)
            // Bonus handling applies only on days that are not scheduled.
            val isBonusDetail = !isScheduled && 
                HabitScheduleExceptionHelper.isBonusOnDate(habit, cursorStr)

            if (isScheduled) {
                // Skip periodic buffer days
                if (isPeriodic && PeriodicStreakCalculator.isPeriodicBufferDay(habit, cursorStr, validLogs)) {
                    continue
                }

                // A value of -1 marks an insurance day, which counts as failed even when it is
                // today.
                val isInsurance = (log?.value == -1f)
                val isCompleted = isDaySuccessful(habit, log)
                val isPeriodFull = isPeriodic && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, cursorStr, validLogs)
                // Insurance days never count as a success
                val isSuccess = !isInsurance && (isCompleted || isPeriodFull)
                
                // If it is today and it's not complete yet, we SKIP it (don't count as failure)
                if (cursorStr == todayStr && !isInsurance && !isSuccess) {
                    // Today stays out of both counts until it succeeds, so an unfinished day does
                    // not lower the rate.
                    continue
                }
                
                totalActiveDays++
                if (isSuccess) {
                    // Success Day
                    cleanDays++
                } else {
                    // Missed, Failed or Insurance (strict denominator)
                    failedDays++
                }
            } else if (isBonusDetail && !isPaused && log != null) {
                // Bonus Day logic
                if (isDaySuccessful(habit, log)) {
                    // A successful bonus day adds to both the numerator and the denominator, while
                    // an unsuccessful one is ignored, so 3 clean of 4 active gives 75 and 2 of 3
                    // truncates to 66.
                    totalActiveDays++
                    cleanDays++
                }
            }
        }

        // Success Rate (0-100)
        val successRate = if (totalActiveDays > 0) {
            ((cleanDays.toFloat() / totalActiveDays) * 100).toInt()
        } else 100

        // Current streak
        val streakResult = HabitCalculationEngine.calculateStreak(habit, logs)
        val currentStreak = streakResult.component1().toInt()
        
        val isGoalReached = when {
            // Unlike isGoalTargetReached, every branch also requires targetDays > 0, so a target
            // of 0.5 truncates to 0 and is never reached.
            habit.challengeMode == "STREAK" -> targetDays > 0 && currentStreak >= targetDays
            habit.challengeMode == "SUCCESS_RATE" -> {
                targetDays > 0 && totalActiveDays >= targetDays && successRate >= targetSuccessRate
            }
            habit.isNegative -> targetDays > 0 && cleanDays >= targetDays
            else -> {
                val achieved = HabitCalculationEngine.calculateTotalAchievedValue(habit, logs)
                targetDays > 0 && achieved >= (habit.totalTargetValue ?: 0f)
            }
        }

        return ChallengeStats(cleanDays, failedDays, totalActiveDays, successRate, currentStreak, targetSuccessRate, targetDays, isGoalReached)
    }

    fun isDaySuccessful(habit: Habit, log: HabitLog?): Boolean {
        if (habit.isNegative) {
            // Negative habits are judged entirely by isNegativeDayClean, and a missing log is not
            // clean.
            return isNegativeDayClean(habit, log)
        }
        if (log == null) return false
        if (log.isPaused) return false
        // The values -3, -1 and 0 always fail and -2 always succeeds, whatever the habit type.
        if (log.value == -3.0f || log.value == -1.0f || log.value == 0f) return false
        if (log.value == -2.0f) return true

        return if (habit.type == "BINARY") {
            log.value > 0f
        } else {
            // With targetValue 10, a log of 10 succeeds and a log of 9.5 fails.
            log.value >= habit.targetValue
        }
    }

    fun isNegativeDayClean(habit: Habit, log: HabitLog?): Boolean {
        if (log == null) return false
        if (log.isPaused) return false
        if (log.value == -3.0f || log.value == -1.0f || log.value == 0f) return false
        if (log.value == -2.0f) return true
        
        if (habit.type == "BINARY") {
            // A binary negative habit is clean only through the -2 value handled above.
            return false 
        } else {
            // With a limit of 3, a log of 2 is clean, but a log of 0 has already returned false
            // above.
            return log.value <= habit.targetValue
        }
    }
}
