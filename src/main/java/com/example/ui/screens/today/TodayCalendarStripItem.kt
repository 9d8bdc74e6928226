/*
 * Holds the calendar strip's inputs as one section of the Today list and renders them through
 * TodayCalendarStripSection when the list composes it. Every value is fixed at construction, so a
 * changed date, week or colour needs a new instance. Content builds the sync-week callback itself,
 * sending a date to the view model's selectDateAndSyncWeek, apart from the plain onSelectDay
 * callback.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.ui.HabitsViewModel
import com.example.ui.selectDateAndSyncWeek
import java.util.Calendar

internal class TodayCalendarStripItem(
    private val todayDateString: String,
    private val minWeekStartMillis: Long,
    private val weekStartCalendar: Calendar,
    private val selectedDate: String,
    private val minDateStr: String,
    private val earliestHabitDateStr: String?,
    private val language: String,
    private val onSelectDay: (String) -> Unit,
    private val viewModel: HabitsViewModel,
    private val accentColor: Color,
) : TodaySectionContent {
    /**
     * As an extension on LazyItemScope, this can only be composed from inside a lazy list item.
     */
    @Composable
    override fun LazyItemScope.Content() {
        TodayCalendarStripSection(
            todayDateString = todayDateString,
            minWeekStartMillis = minWeekStartMillis,
            weekStartCalendar = weekStartCalendar,
            selectedDate = selectedDate,
            minDateStr = minDateStr,
            earliestHabitDateStr = earliestHabitDateStr,
            language = language,
            onSelectDay = onSelectDay,
            onSelectDateAndSyncWeek = { date -> viewModel.selectDateAndSyncWeek(date) },
            accentColor = accentColor,
        )
    }
}
