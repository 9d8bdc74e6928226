/*
 * Draws a horizontally paged week strip between an earlier arrow and a later arrow. Each pager
 * page index maps to the date limitStart.plusWeeks(page), and HabitUiEngine turns that date into
 * the list of day strings with their number and name labels. Each day cell compares its date
 * string with selectedDate, todayDateString, minDateStr and earliestHabitDateStr to decide its
 * highlight, border, clickability and dimming. Taps on a cell go out through onSelectDay. The
 * arrows scroll the shared pagerState in the caller's coroutine scope, and the caller supplies
 * canGoEarlier and canGoLater.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.HabitUiEngine
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.ZoneId
import java.util.GregorianCalendar

/**
 * The week strip: one pager page per week from limitStart, seven day cells each. Days after today
 * or before minDateStr cannot be picked; days before the first habit are dimmed.
 */
@Composable
fun TodayWeekHeader(
    pagerState: PagerState,
    limitStart: LocalDate,
    selectedDate: String,
    todayDateString: String,
    minDateStr: String,
    earliestHabitDateStr: String?,
    language: String,
    canGoEarlier: Boolean,
    canGoLater: Boolean,
    scope: CoroutineScope,
    onSelectDay: (String) -> Unit,
    accentColor: Color
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The arrow scrolls to one page before the current page. The scroll runs in scope.launch
        // because animateScrollToPage suspends.
        IconButton(
            onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } },
            enabled = canGoEarlier,
            modifier = Modifier.size(28.dp).testTag("btn_week_earlier")
        ) {
            // A disabled arrow is tinted transparent rather than removed, so it keeps its 28 dp
            // slot and the pager does not shift sideways.
            Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null, tint = if (canGoEarlier) textSecondary else Color.Transparent)
        }
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            val days = remember(page, limitStart, language) {
                // Page 0 is the week starting at limitStart. Page 3, for example, starts 21 days
                // later.
                val monday = limitStart.plusWeeks(page.toLong())
                // The week's start at midnight in the device time zone becomes a GregorianCalendar
                // for HabitUiEngine. The result is remembered per page, limitStart and language,
                // so recomposition does not recompute it.
                HabitUiEngine.calculateCurrentWeekDays(GregorianCalendar.from(monday.atStartOfDay(ZoneId.systemDefault())), language)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                days.forEach { (date, labels) ->
                    val (dayNumber, dayName) = labels
                    val isSelected = date == selectedDate
                    val isToday = date == todayDateString
                    // Dates are compared as strings, which follows date order only while all of
                    // them share one fixed-width year-month-day format. A cell is selectable from
                    // minDateStr up to and including today.
                    val isSelectable = date <= todayDateString && date >= minDateStr
                    // When earliestHabitDateStr is null, no day counts as before the first habit.
                    val beforeFirstHabit = earliestHabitDateStr != null && date < earliestHabitDateStr
                    // clip comes before background so that the fill follows the rounded corners.
                    // The accent border marks today only when today is not selected, because the
                    // selected cell already has the accent fill. Unselectable days and days before
                    // the first habit are drawn at 40% alpha. A day before the first habit still
                    // stays clickable when it lies in range.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (isSelected) accentColor else appCard)
                            .border(1.dp, if (isToday && !isSelected) accentColor else appBorder, RoundedCornerShape(12.dp))
                            .clickable(enabled = isSelectable) { onSelectDay(date) }
                            .alpha(if (!isSelectable || beforeFirstHabit) 0.4f else 1f)
                            .padding(vertical = 8.dp)
                            .testTag("calendar_day_$date"),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Selected cells use white text on the accent fill; all other cells use
                        // the theme text colours.
                        Text(dayName, style = MaterialTheme.typography.labelSmall, color = if (isSelected) Color.White else textSecondary)
                        Text(dayNumber, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = if (isSelected) Color.White else textPrimary)
                    }
                }
            }
        }
        // This arrow mirrors the earlier one and scrolls one page forward.
        IconButton(
            onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
            enabled = canGoLater,
            modifier = Modifier.size(28.dp).testTag("btn_week_later")
        ) {
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = if (canGoLater) textSecondary else Color.Transparent)
        }
    }
}
