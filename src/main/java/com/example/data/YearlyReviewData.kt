/*
 * Holds one year's review figures as an immutable data class: completion and active-day counts,
 * top and growth habits, best month and weekday, perfect days, longest streak and scores.
 */
package com.example.data

/**
 * Callers may omit check-ins, streak and score fields, which then read as 0, null or false;
 * topHabit and growthHabit are nullable, so a year can lack either.
 */
data class YearlyReviewData(
    val year: Int,
    val totalCompletions: Int,
    val totalCheckIns: Int = 0,
    val activeDaysCount: Int,
    val activeDaysPercentage: Int,
    val topHabit: Habit?,
    val topHabitCompletions: Int,
    val growthHabit: Habit?,
    val growthHabitCompletions: Int,
    val bestMonthName: String,
    val bestMonthCompletions: Int,
    val bestDayOfWeekName: String,
    val bestDayOfWeekCompletions: Int,
    val perfectDaysCount: Int,
    /** Racha más larga del año */
    val longestStreak: Int = 0,
    val longestStreakHabit: com.example.data.Habit? = null,
    val isStreakActive: Boolean = false,
    val startScore: Int = 0,
    val endScore: Int = 0,
    val scoreDelta: Int = 0
)
