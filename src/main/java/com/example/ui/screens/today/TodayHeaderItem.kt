/*
 * Bundles the Today header's date text, daily-note flag, accent colour, language and four click
 * callbacks as one list section. Content passes each value unchanged to TodayHeader, so this class
 * adds no behaviour of its own, and every tap goes back to a callback given at construction.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class TodayHeaderItem(
    private val formattedDisplayDate: String,
    private val hasDailyNote: Boolean,
    private val accentColor: Color,
    private val language: String,
    private val onOpenDailyNote: () -> Unit,
    private val onTitleClick: () -> Unit,
    private val onAddHabit: () -> Unit,
    private val onAddFolder: () -> Unit,
) : TodaySectionContent {
    @Composable
    override fun LazyItemScope.Content() {
        TodayHeader(
            formattedDisplayDate = formattedDisplayDate,
            hasDailyNote = hasDailyNote,
            accentColor = accentColor,
            language = language,
            onOpenDailyNote = onOpenDailyNote,
            onTitleClick = onTitleClick,
            onAddHabit = onAddHabit,
            onAddFolder = onAddFolder,
        )
    }
}
