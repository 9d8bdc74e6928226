package com.example.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.data.EffectiveDateHelper
import com.example.ui.theme.PrimaryViolet
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar

/**
 * Swipeable week calendar strip.
 * Keeps the pager in sync with the weekStartCalendar outer state and
 * updates the selected date when the user swipes to another week.
 *
 * Supports:
 *  - Swipe left/right to navigate between weeks
 *  - Earlier/later navigation flags for the week header
 */
@Composable
fun TodayCalendarStripSection(
    todayDateString: String,
    minWeekStartMillis: Long,
    weekStartCalendar: Calendar,
    selectedDate: String,
    minDateStr: String,
    earliestHabitDateStr: String?,
    language: String,
    onSelectDay: (String) -> Unit,
    onSelectDateAndSyncWeek: (String) -> Unit,
    accentColor: Color = PrimaryViolet
) {
    val scope = rememberCoroutineScope()

    // Today's Monday (the latest week we allow browsing to)
    val todayParsed = remember(todayDateString) {
        // An unparseable date string falls back to the helper's today.
        try { LocalDate.parse(todayDateString) } catch (_: Exception) { EffectiveDateHelper.today() }
    }
    val todayMonday = remember(todayParsed) { todayParsed.with(DayOfWeek.MONDAY) }

    // Earliest week to consider available
    // Falls back to 1 year before today when no minimum is given
    val limitStart = remember(minWeekStartMillis, todayMonday) {
        val oneYearAgoMonday = todayMonday.minusYears(1).with(DayOfWeek.MONDAY)
        // Zero or a negative value means no minimum was given.
        if (minWeekStartMillis > 0L) {
            val minMonday = Instant.ofEpochMilli(minWeekStartMillis)
                .atZone(ZoneId.systemDefault()).toLocalDate().with(DayOfWeek.MONDAY)

            // A minimum in a future week is pulled back to today's week, so limitStart never
            // passes todayMonday and at least one page exists.
            if (minMonday > todayMonday) {
                todayMonday
            } else {
                minMonday
            }
        } else {
            oneYearAgoMonday
        }
    }

    // Compute total number of weeks from limitStart to todayMonday (inclusive)
    val totalWeeks = remember(limitStart, todayMonday) {
        // Both ends count: limitStart two weeks before todayMonday gives 2 + 1 = 3 pages, and the
        // last page is today's week.
        val diffWeeks = ChronoUnit.WEEKS.between(limitStart, todayMonday).toInt()
        (diffWeeks + 1).coerceAtLeast(1)
    }

    // Current display Monday from the weekStartCalendar parameter
    val displayMonday = remember(weekStartCalendar) {
        // The calendar's instant is read in the system zone, matching the conversion of
        // minWeekStartMillis.
        Instant.ofEpochMilli(weekStartCalendar.timeInMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
            .with(DayOfWeek.MONDAY)
    }

    // Pager index corresponding to display Monday
    val currentPage = remember(limitStart, displayMonday, totalWeeks) {
        // A display week outside the range lands on the first or last page.
        ChronoUnit.WEEKS.between(limitStart, displayMonday).toInt().coerceIn(0, totalWeeks - 1)
    }

    // State of Pager (reset when totalWeeks changes to ensure consistency)
    val pagerState = key(limitStart, totalWeeks) {
        // Page indices count weeks from limitStart, so a new start or page count rebuilds the
        // pager state instead of reusing stale indices.
        rememberPagerState(initialPage = currentPage, pageCount = { totalWeeks })
    }

    // Tracks whether an ongoing scroll was user-initiated via swiping
    var isUserSwiping by remember { mutableStateOf(false) }

    // When the user starts scrolling, mark it as a manual swipe
    LaunchedEffect(pagerState.isScrollInProgress) {
        if (pagerState.isScrollInProgress) {
            isUserSwiping = true
        }
    }

    // Sync down: when the outer week changes, animate the pager to it
    LaunchedEffect(displayMonday, totalWeeks) {
        val targetPage = ChronoUnit.WEEKS.between(limitStart, displayMonday).toInt()
            .coerceIn(0, totalWeeks - 1)
        // Do not interrupt ongoing scrolls or direct user swipes
        if (pagerState.currentPage != targetPage && !pagerState.isScrollInProgress && !isUserSwiping) {
            pagerState.animateScrollToPage(targetPage)
        }
    }

    // Propagate swipe interaction: only when the user settles on a new page via dragging is the selection changed
    LaunchedEffect(pagerState.settledPage, pagerState.isScrollInProgress) {
        // The flag is set for any scroll, including the animation started by the sync-down effect.
        // After such an animation the settled Monday equals displayMonday, so the flag is only
        // cleared and no selection change is sent.
        if (!pagerState.isScrollInProgress && isUserSwiping) {
            val settledPageValue = pagerState.settledPage
            // Page 0 is limitStart; page n is n weeks later.
            val settledMonday = limitStart.plusWeeks(settledPageValue.toLong())
            if (settledMonday != displayMonday) {
                // When the user swipes to a different week, select the corresponding day of the week
                val currentSelectedLocalDate = try {
                    LocalDate.parse(selectedDate)
                } catch (_: Exception) {
                    todayParsed
                }
                // dayOfWeek.value runs 1 (Monday) to 7 (Sunday), so the offset is 0..6. A Thursday
                // gives 4 - 1 = 3, which maps to the settled Monday plus 3 days.
                val dayOfWeekOffset = (currentSelectedLocalDate.dayOfWeek.value - 1).coerceIn(0, 6)

                val mappedSelectedDate = settledMonday.plusDays(dayOfWeekOffset.toLong())
                // Cap at today's date if mappedSelectedDate is in the future
                val constrainedDate = if (mappedSelectedDate > todayParsed) todayParsed else mappedSelectedDate
                
                // clamping to minDate
                val minParsed = try { LocalDate.parse(minDateStr) } catch(_: Exception) { todayParsed }
                // The minimum clamp runs after the cap at today, so a minDate later than today
                // wins. An unparseable minDateStr falls back to today, which pulls every earlier
                // mapped date up to today.
                val finalConstrainedDate = if (constrainedDate < minParsed) minParsed else constrainedDate

                // Pass the clamped date on
                onSelectDateAndSyncWeek(finalConstrainedDate.toString())
            }
            // Reset flag
            isUserSwiping = false
        }
    }

    // Arrow visibility logic
    val canGoEarlier = pagerState.currentPage > 0
    val canGoLater = pagerState.currentPage < totalWeeks - 1

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Horizontal week calendar strip
        TodayWeekHeader(
            pagerState = pagerState,
            limitStart = limitStart,
            selectedDate = selectedDate,
            todayDateString = todayDateString,
            minDateStr = minDateStr,
            earliestHabitDateStr = earliestHabitDateStr,
            language = language,
            canGoEarlier = canGoEarlier,
            canGoLater = canGoLater,
            scope = scope,
            onSelectDay = onSelectDay,
            accentColor = accentColor
        )
    }
}
