/*
 * Turns the displayed habits into rows that mix folder groups with ungrouped habits. Habits whose
 * folder id matches a known folder are grouped under it with completion counts, and all others
 * become loose rows. Each row is keyed by its first habit's position in displayedHabits and the
 * rows are sorted on that key, so a folder appears where its first habit would.
 */
package com.example.ui.screens.today

import com.example.data.HabitFolder
import com.example.data.HabitUiItem

fun buildTodayDisplayItems(
    displayedHabits: List<HabitUiItem>,
    allFolders: List<HabitFolder>,
    isToday: Boolean = true
): List<TodayDisplayItem> {
    val folderIds = allFolders.map { it.id }.toSet()
    val habitsInFolders = displayedHabits.filter { it.habit.folderId != null && it.habit.folderId in folderIds }.groupBy { it.habit.folderId!! }
    val looseHabits = displayedHabits.filter { it.habit.folderId == null || it.habit.folderId !in folderIds }
    val items = mutableListOf<Pair<Int, TodayDisplayItem>>()
    allFolders.filter { folder ->
        val folHabits = habitsInFolders[folder.id] ?: emptyList()
        // Empty folders are only shown for today
        isToday || folHabits.isNotEmpty()
    }.forEach { folder ->
        val folHabits = habitsInFolders[folder.id] ?: emptyList()
        // Paused and buffer-optional habits don't count toward folder progress
        val mandatoryHabits = folHabits.filter { !it.isPaused && !it.isPeriodicOptional }
        val optionalCount = folHabits.count { !it.isPaused && it.isPeriodicOptional }
        
        val total = mandatoryHabits.size
        // A failed habit never counts as completed, even if a target flag is set.
        val completed = mandatoryHabits.count { !it.isFailed && (it.isCompleted || it.isWeeklyTargetReached || it.isMonthlyTargetReached || it.isYearlyTargetReached) }
        // For example, 2 of 3 mandatory habits done gives 0.6667f, and zero mandatory habits gives
        // 0f instead of dividing by zero.
        val progress = if (total > 0) completed.toFloat() / total else 0f
        // Folders without habits are placed after all habits, ordered by their sort order
        val firstHabitIndex = folHabits.firstOrNull()?.let { displayedHabits.indexOf(it) } 
            ?: (10000 + folder.sortOrder) 

        items.add(firstHabitIndex to TodayDisplayItem.FolderGroup(
            folder = folder,
            containedHabits = folHabits,
            progressPercent = progress,
            completedCount = completed,
            totalCount = total,
            optionalCount = optionalCount
        ))
    }
    looseHabits.forEach { h -> items.add(displayedHabits.indexOf(h) to TodayDisplayItem.LooseHabit(h)) }
    // sortedBy is stable, so rows with equal keys keep the order they were added in.
    return items.sortedBy { it.first }.map { it.second }
}
