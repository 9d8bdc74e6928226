package com.example.ui.screens

import com.example.data.Habit
import com.example.data.HabitFolder

// Top-level entries of the habit list: either a folder with its habits, or a
// root habit with the habits stacked underneath it.
sealed class TopLevelItem {
    /**
     * Each subclass prefixes its id, so a folder and a habit sharing an id still get different
     * keys.
     */
    abstract val key: String

    data class FolderItem(
        val folder: HabitFolder,
        val habits: List<Habit>
    ) : TopLevelItem() {
        override val key: String = "folder_${folder.id}"
    }

    data class LooseHabitItem(
        val rootHabit: Habit,
        val stackedChildren: List<Habit>
    ) : TopLevelItem() {
        override val key: String = "loose_${rootHabit.id}"
    }
}
