package com.example.ui

/** Groups habits, logs and the calendar for the stats screen. */
suspend fun statsScreenData(
    habits: List<com.example.data.Habit>,
    logs: List<com.example.data.HabitLog>,
    calendar: java.util.Calendar
) = Triple(habits, logs, calendar)
