/*
 * Carries the old and new today strings, a backward-jump flag and affected-record counts.
 */
package com.example.ui

data class DayStartChangeImpact(
    val oldTodayStr: String,
    val newTodayStr: String,
    val isBackwardJump: Boolean,
    val affectedLogsAndNotesCount: Int,
    val affectedHabitsCount: Int
)
