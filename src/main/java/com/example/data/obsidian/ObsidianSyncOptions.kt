/*
 * Immutable settings for a note sync: which sections to write, which habit ids to include, and
 * score and streak figures.
 */
package com.example.data.obsidian

data class ObsidianSyncOptions(
    val syncFrontmatter: Boolean = true,
    val syncChecklist: Boolean = true,
    val syncIndividualHabits: Boolean = true,
    val selectedHabitIds: Set<Int> = emptySet(),
    val totalStrengthScore: Int = 0,
    val perfectDaysStreak: Int = 0,
    val longestPerfectDaysStreak: Int = 0
)
