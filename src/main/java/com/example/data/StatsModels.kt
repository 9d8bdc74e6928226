package com.example.data

import java.time.LocalDate

/** Perfect days over all habits (StreakCalculator). */
data class PerfectDaysStats(
    val perfectDaysIn180Days: Int,
    val bestStreak: Int,
    val currentStreak: Int,
    val totalCompletions: Int,
    val completionRatePercent: Int = 0
)

/** The profile's totals and badges (HabitUiEngine.calculateProfileStats). */
data class ProfileStats(
    val totalCompleted: Int = 0,
    val trophiesCount: Int = 0,
    val perfectDaysStreak: Int = 0,
    val heartsCount: Int = 0,
    val habitStreaks: List<ProfileHabitStreak> = emptyList(),
    val streakBadgesCount: Int = 0,
    val earnedBadges: Int = 0,
    val totalBadges: Int = 0
)

/** Per yyyy-MM-dd date: the overall status and (completed, scheduled) habits. */
data class OverallCalendarData(
    val statusMap: Map<String, String>,
    val progressMap: Map<String, Pair<Int, Int>>
)

/** One cell of a month or week grid. */
data class CalendarGridCellData(
    val dayOfMonth: Int,
    val dateStr: String,
    val status: String,
    val isToday: Boolean,
    val isFuture: Boolean,
    val progressValue: Int = 0,
    val progressTarget: Int = 0,
    val isPlaceholder: Boolean = false,
    val isCompleted: Boolean = false,
    val isScheduled: Boolean = false
)

/** One day of the detail screen's month calendar. */
data class CalendarCellState(
    val dateStr: String,
    val dayLabel: String,
    val isDone: Boolean,
    val status: String
)

/** One habit's card on the Stats tab. */
data class HabitStatModel(
    val habit: Habit,
    val strength: Int,
    val last7DaysStatuses: List<String>,
    val last7DaysDateStrs: List<String>,
    val monthlyCalendarGrid: List<List<CalendarGridCellData?>>,
    val longitudinalCalendarGrid: List<List<CalendarGridCellData?>>,
    val longitudinalMonthLabels: List<Pair<Int, String>>
)

/** Done against expected in one period; amounts for numeric habits, days otherwise. */
data class TargetPeriodStats(
    val actual: Float,
    val target: Float,
    val isNumeric: Boolean
)

data class HabitTargetStats(
    val daily: TargetPeriodStats,
    val weekly: TargetPeriodStats,
    val monthly: TargetPeriodStats,
    val quarterly: TargetPeriodStats,
    val yearly: TargetPeriodStats
)

/** What the habit detail screen shows (HabitDetailStatsEngine). */
data class HabitDetailUiState(
    val habit: Habit,
    val currentStreak: Int,
    val bestStreak: Int,
    val habitStrength: Int,
    val currentPeriodSuccessCount: Int,
    val currentMonthSuccessCount: Int,
    val currentYearSuccessCount: Int,
    val currentAllSuccessCount: Int,
    val calendarDays: List<List<CalendarCellState?>>,
    val verlaufTitle: String,
    val canPrevVerlauf: Boolean,
    val canNextVerlauf: Boolean,
    val completionRate: Int,
    val performanceStats: HabitTargetStats,
    val weekdayStats: List<Triple<Int, Int, Int>>,
    val miniHeatmapWeeks: List<List<Pair<LocalDate, String>>>,
    val monthLabels: List<String>
)
