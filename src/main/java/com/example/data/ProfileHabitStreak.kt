/*
 * Pairs a habit with its longest streak; completions default to zero.
 */
package com.example.data

data class ProfileHabitStreak(
    val habit: Habit,
    val longestStreak: Int,
    val totalCompletions: Int = 0
)
