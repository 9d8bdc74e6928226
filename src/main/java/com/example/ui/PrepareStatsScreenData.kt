/*
 * Unpacks the bundled habits, logs and calendar and the today key and folders, and passes all five
 * to HabitStatsEngine to get the HabitStatModel list for the stats screen.
 */
package com.example.ui

import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitLog
import com.example.data.HabitStatModel

import java.util.Calendar

internal suspend fun prepareStatsScreenData(
    habitsLogsAndCalendar: Triple<List<Habit>, List<HabitLog>, Calendar>,
    todayKeyAndFolders: Pair<String, List<HabitFolder>>
): List<HabitStatModel> {
    val (habits, logs, calendar) = habitsLogsAndCalendar
    val (todayKey, folders) = todayKeyAndFolders

    return HabitStatsEngine.calculateStatsScreenData(habits, logs, calendar, todayKey, folders)
}
