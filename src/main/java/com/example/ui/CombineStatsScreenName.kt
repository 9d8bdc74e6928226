/*
 * Pairs the today key with the folders, matching prepareStatsScreenData's second parameter.
 */
package com.example.ui

import com.example.data.HabitFolder

internal suspend fun combineStatsScreenName(
    todayKey: String,
    folders: List<HabitFolder>,
    langStr: String
): Pair<String, List<HabitFolder>> = todayKey to folders
