/*
 * A month calendar dialog for picking one date. The selected date and the month on display are
 * separate states: the arrows change only the month on display, and tapping a day changes only the
 * selection. OK reports the selection with a 0-based month, as (2024, 0, 15) for 15 January 2024;
 * dismissing reports nothing. Weeks start on Monday, with blank cells before the 1st, and day and
 * month names use the device's default locale.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.components.lambda2129612493
import com.example.ui.components.lambda387471940
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * Month calendar with arrows; a tapped day is marked and OK reports it as (year, month 0-11, day).
 * Dismissing (tap outside, back) reports nothing.
 */
@Composable
fun SimpleDatePickerDialog(
    initialYear: Int,
    initialMonth: Int,
    initialDay: Int,
    onDateSelected: (Int, Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Months come in 0-based, so 1 is added here. An impossible date such as day 30 of month 1
    // makes LocalDate.of throw. The remember call has no keys, so later changes to the initial
    // values are ignored.
    var selected by remember { mutableStateOf(LocalDate.of(initialYear, initialMonth + 1, initialDay)) }
    // The calendar first shows the initial month, and it can later differ from the selected date's
    // month.
    var shownMonth by remember { mutableStateOf(YearMonth.of(initialYear, initialMonth + 1)) }
    // Names follow the device's default locale, not an app language setting.
    val locale = Locale.getDefault()

    // OK does not call onDismiss, so closing the dialog after onDateSelected is left to the
    // caller. OK may report a selected day from a month that is no longer on display.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onDateSelected(selected.year, selected.monthValue - 1, selected.dayOfMonth) },
                modifier = Modifier.testTag("date_picker_ok")
            ) { HabitCreationOkLabel() }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Month arithmetic rolls over years: January 2024 minus one month is December
                    // 2023.
                    IconButton(onClick = { shownMonth = shownMonth.minusMonths(1) }, content = lambda2129612493)
                    Text(
                        "${shownMonth.month.getDisplayName(TextStyle.FULL_STANDALONE, locale)} ${shownMonth.year}",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold
                    )
                    IconButton(onClick = { shownMonth = shownMonth.plusMonths(1) }, content = lambda387471940)
                }
                // Weeks start on Monday; leading cells before the 1st stay empty.
                Row(Modifier.fillMaxWidth()) {
                    // DayOfWeek.entries runs from Monday to Sunday, which matches the offset
                    // computed below.
                    DayOfWeek.entries.forEach {
                        Text(
                            it.getDisplayName(TextStyle.SHORT, locale),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall,
                            color = textSecondary
                        )
                    }
                }
                // dayOfWeek.value is 1 for Monday and 7 for Sunday. A month starting on a
                // Wednesday gets 2 blank cells, and one starting on a Sunday gets 6.
                val offset = shownMonth.atDay(1).dayOfWeek.value - 1
                // The cells are the blanks followed by each date. For 2 blanks and 31 days that
                // gives 33 cells, which makes 5 rows.
                val cells = List(offset) { null } + (1..shownMonth.lengthOfMonth()).map { shownMonth.atDay(it) }
                // The last chunk can hold fewer than 7 cells. getOrNull fills the missing places
                // with null, so every row keeps 7 equally wide cells.
                cells.chunked(7).forEach { week ->
                    Row(Modifier.fillMaxWidth()) {
                        (0 until 7).forEach { i ->
                            val date = week.getOrNull(i)
                            // LocalDate compares by value, so the selected day is highlighted only
                            // while its month is on display.
                            val isSelected = date == selected
                            // Blank cells get neither a click handler nor a tag. A day's tag holds
                            // only its day of month, so it is unique within the month on display.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(CircleShape)
                                    .background(if (isSelected) primaryViolet else Color.Transparent)
                                    .then(
                                        if (date != null) Modifier.clickable { selected = date }.testTag("date_picker_day_${date.dayOfMonth}")
                                        else Modifier
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // Blank cells draw only an empty circle of the same size.
                                if (date != null) {
                                    Text(
                                        date.dayOfMonth.toString(),
                                        color = if (isSelected) Color.White else textPrimary,
                                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
        containerColor = appCard
    )
}
