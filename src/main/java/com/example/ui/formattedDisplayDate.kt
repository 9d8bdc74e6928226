/*
 * Gets the display-date text from HabitUiEngine, using the isToday value and the language.
 */
package com.example.ui

internal suspend fun formattedDisplayDate(
    isToday: String,
    currentLang: String,
    selectedDate: String
) = HabitUiEngine.formatDisplayDate(isToday, currentLang)
