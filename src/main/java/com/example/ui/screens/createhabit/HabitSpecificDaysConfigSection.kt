/*
 * Renders the editor for a habit's specific-day schedule in one of three modes: week, month or
 * year. The mode comes from the specificType string, which is "WEEK", "MONTH" or "YEAR". The
 * section holds no schedule data of its own. It reads the selected weekday, month-day and year-day
 * sets from its caller and reports each tap through the toggle, add and remove callbacks, so the
 * screen changes only after the caller updates those sets. Its only own state is whether the
 * year-date dialog is open. That dialog keeps its own month and day and hands them back through
 * onAddYearDay as a zero-padded "MM-DD" string. In e-ink mode one fixed color replaces the accent
 * and border colors throughout.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.util.Locale

/**
 * Weekdays are numbered 1 to 7. Month days are 1 to 31, with 32 standing for the last day of any
 * month. Year days are "MM-DD" strings. When showPeriodSwitcher is false the mode selector is
 * hidden, and the mode stays whatever specificType the caller passes.
 */
@Composable
fun HabitSpecificDaysConfigSection(
    language: String,
    specificType: String,
    onSpecificTypeChange: (String) -> Unit,
    selectedWeekdays: Set<Int>,
    onToggleWeekday: (Int) -> Unit,
    selectedMonthDays: Set<Int>,
    onToggleMonthDay: (Int) -> Unit,
    selectedYearDays: Set<String>,
    onAddYearDay: (String) -> Unit,
    onRemoveYearDay: (String) -> Unit,
    activeColor: Color,
    showPeriodSwitcher: Boolean = true
) {
    // Read from the theme's composition local, so every color choice below follows the ambient
    // e-ink setting rather than a parameter.
    val isEInk = localEInkMode.current
    // In e-ink mode the caller's activeColor is ignored. Every accent use below, including the
    // segmented button, the switch track, the add button and the dialog, gets this fixed color
    // instead.
    val effectiveAccent = if (isEInk) Color(0xFF111115) else activeColor
    // Kept with remember so it survives recomposition. It becomes true only from the add button,
    // and false on dismiss or after a date has been added.
    var showYearDatePicker by remember { mutableStateOf(false) }

    // Theme-aware colors
    val cardBackground = if (isEInk) appCard else progressTrack.copy(alpha = 0.55f)
    // In e-ink mode this is the same fixed color as the accent, so unselected cells and card
    // borders are drawn with it; otherwise it is the theme border color.
    val dividerColor = if (isEInk) Color(0xFF111115) else appBorder

    // Outer card that holds the mode selector and the current mode's options. The year dialog is
    // composed after this card, outside it.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = cardBackground,
        border = BorderStroke(if(isEInk) 1.2.dp else 1.dp, dividerColor)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Period Type Selector (Week / Month / Year)
            if (showPeriodSwitcher) {
                Text(
                    text = tr(language, "Rhythmus auswählen", "აირჩიეთ რიტმი", "选择节奏类型", "Select Rhythm", "Choisir le rythme"),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = textSecondary
                )

                // The order of this list must match the index mapping used both for selectedIndex
                // and in onOptionSelected: 0 is Week, 1 is Month, 2 is Year.
                val periodNames = listOf(
                    tr(language, "Woche", "კვირა", "周", "Week", "Semaine"),
                    tr(language, "Monat", "თვე", "月", "Month", "Mois"),
                    tr(language, "Jahr", "წელი", "年", "Year", "Année")
                )

                // Any specificType other than MONTH or YEAR highlights Week here. The when block
                // below renders options only for the exact strings WEEK, MONTH and YEAR, so any
                // other value shows the switcher with nothing under it.
                AppSegmentedButton(
                    options = periodNames,
                    selectedIndex = when (specificType) {
                        "MONTH" -> 1
                        "YEAR" -> 2
                        else -> 0
                    },
                    onOptionSelected = {
                        onSpecificTypeChange(
                            when (it) {
                                // Index 1 maps back to MONTH and 2 to YEAR. Any other index,
                                // including 0, reports WEEK, so the callback always receives one
                                // of the three strings.
                                1 -> "MONTH"
                                2 -> "YEAR"
                                else -> "WEEK"
                            }
                        )
                    },
                    activeColor = effectiveAccent
                )
            }

            // Sub Options based on specific type
            when (specificType) {
                "WEEK" -> {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = tr(language, "Wochentage auswählen:", "აირჩიეთ კვირის დღეები:", "选择每周固定日：", "Select weekdays:", "Jours de la semaine :"),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = textPrimary
                        )

                        // The numbers 1 to 7 are what onToggleWeekday receives and what
                        // selectedWeekdays must contain. In the label sets, 1 carries the Monday
                        // label and 7 the Sunday label.
                        val dayNames = listOf(
                            1 to tr(language, "Mo", "ორშ", "一", "Mo", "Lu"),
                            2 to tr(language, "Di", "სამ", "二", "Tu", "Ma"),
                            3 to tr(language, "Mi", "ოთხ", "三", "We", "Me"),
                            4 to tr(language, "Do", "ხუთ", "四", "Th", "Je"),
                            5 to tr(language, "Fr", "პარ", "五", "Fr", "Ve"),
                            6 to tr(language, "Sa", "შაბ", "六", "Sa", "Sa"),
                            7 to tr(language, "So", "კვი", "日", "Su", "Di")
                        )

                        // Seven equal-weight cells share the full width, and aspectRatio(1f) makes
                        // each circle as tall as it is wide. On narrow screens the circles
                        // therefore shrink rather than wrap.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Selection is read from the caller's set on each composition. Tapping
                            // only calls onToggleWeekday, so a circle changes color once the
                            // caller has added or removed dayNum and recomposed.
                            dayNames.forEach { (dayNum, label) ->
                                val isSelected = dayNum in selectedWeekdays
                                // The test tag embeds the day number, for example weekday_btn_3
                                // for the third circle, so tests can address single days.
                                Surface(
                                    onClick = { onToggleWeekday(dayNum) },
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .testTag("weekday_btn_$dayNum"),
                                    shape = CircleShape,
                                    color = if (isSelected) {
                                        if (isEInk) Color(0xFF111115) else effectiveAccent
                                    } else {
                                        // Unselected cells use the card color with the divider
                                        // border. Selected cells are filled with the accent and
                                        // their text turns white.
                                        appCard
                                    },
                                    border = BorderStroke(1.dp, if (isSelected) effectiveAccent else dividerColor)
                                ) {
                                    Box(
                                        contentAlignment = Alignment.Center,
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        Text(
                                            text = label,
                                            style = MaterialTheme.typography.labelSmall,
                                            fontWeight = FontWeight.Bold,
                                            color = if (isSelected) Color.White else textPrimary
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                "MONTH" -> {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(
                            text = tr(language, "Tage im Monat antippen:", "აირჩიეთ თვის დღეები:", "点击选择月份日期：", "Tap days of the month:", "Touchez les jours du mois :"),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = textPrimary
                        )

                        // Interactive calendar grid (1-31)
                        // Row 1: 1-7, Row 2: 8-14, etc.
                        for (rowStart in 1..31 step 7) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                for (dayNum in rowStart until rowStart + 7) {
                                    // This check means the grid never emits 32, which is reserved
                                    // for the last-day switch. In the fifth row, 32 to 35 fall to
                                    // the spacer branch, so 29, 30 and 31 keep the same column
                                    // widths as the rows above.
                                    if (dayNum <= 31) {
                                        // Days are matched against selectedMonthDays and toggled
                                        // as plain ints; for example, tapping 15 calls
                                        // onToggleMonthDay(15).
                                        val isSelected = dayNum in selectedMonthDays
                                        Surface(
                                            onClick = { onToggleMonthDay(dayNum) },
                                            modifier = Modifier
                                                .weight(1f)
                                                .height(34.dp)
                                                .testTag("month_day_btn_$dayNum"),
                                            shape = RoundedCornerShape(8.dp),
                                            color = if (isSelected) {
                                                if (isEInk) Color(0xFF111115) else effectiveAccent
                                            } else {
                                                appCard
                                            },
                                            border = BorderStroke(1.dp, if (isSelected) effectiveAccent else dividerColor)
                                        ) {
                                            Box(
                                                contentAlignment = Alignment.Center,
                                                modifier = Modifier.fillMaxSize()
                                            ) {
                                                Text(
                                                    text = dayNum.toString(),
                                                    style = MaterialTheme.typography.labelSmall,
                                                    fontWeight = FontWeight.Bold,
                                                    color = if (isSelected) Color.White else textPrimary
                                                )
                                            }
                                        }
                                    } else {
                                        // placeholders for rows having fewer than 7 days
                                        Spacer(modifier = Modifier.weight(1f))
                                    }
                                }
                            }
                        }

                        // Last Day of Month toggle switch
                        val isLastDaySelected = 32 in selectedMonthDays
                        // Tapping the card calls onToggleMonthDay(32), and so does the switch
                        // inside it. The switch's new checked value is never used, so the caller's
                        // set alone decides the state.
                        Surface(
                            onClick = { onToggleMonthDay(32) /* Code 32 represents last day */ },
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("month_day_last_day_toggle"),
                            shape = RoundedCornerShape(12.dp),
                            color = appCard,
                            border = BorderStroke(1.dp, if (isLastDaySelected) effectiveAccent else dividerColor)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween,
                                modifier = Modifier.padding(12.dp).fillMaxWidth()
                            ) {
                                // Weight 1f lets the two labels take the remaining width, which
                                // keeps the switch at the right edge.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = tr(language, "Jeden letzten Tag im Monat", "თვის ბოლო დღე", "每月最后一天", "Last day of month", "Chaque dernier jour du mois"),
                                        fontWeight = FontWeight.Bold,
                                        style = MaterialTheme.typography.bodySmall,
                                        color = textPrimary
                                    )
                                    Text(
                                        text = tr(language, "28., 29., 30. oder 31. (je nach Monat)", "28, 29, 30 ან 31 (თვის პოზიციის მიხედვით)", "28 日、29 日、30 日或 31 日（跟随具体月份）", "28, 29, 30, or 31 depending on month", "28, 29, 30 ou 31 selon le mois"),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = textSecondary
                                    )
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                                // checked is derived from whether 32 is in selectedMonthDays, so
                                // the switch moves only after the caller updates that set.
                                Switch(
                                    checked = isLastDaySelected,
                                    onCheckedChange = { onToggleMonthDay(32) },
                                    colors = SwitchDefaults.colors(
                                        checkedTrackColor = effectiveAccent,
                                        uncheckedBorderColor = dividerColor
                                    )
                                )
                            }
                        }
                    }
                }
                "YEAR" -> {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(
                            text = tr(language, "Feste Jahrestage (jährlich wiederkehrend):", "ფიქსირებული დღეები წელიწადში:", "固定年度日期（每年循环）：", "Fixed dates per year:", "Dates fixes par an :"),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = textPrimary
                        )

                        // An empty set shows a hint instead of a list. The add button below is
                        // shown in both cases.
                        if (selectedYearDays.isEmpty()) {
                            Text(
                                text = tr(language, "Noch keine Tage im Jahr hinzugefügt.", "დღეები არ არის დამატებული.", "尚未添加任何年度日期。", "No year dates added yet.", "Aucune date ajoutée pour l'instant."),
                                style = MaterialTheme.typography.bodySmall,
                                color = textSecondary.copy(alpha = 0.75f)
                            )
                        } else {
                            // Sorting compares the stored strings directly. With the zero-padded
                            // MM-DD form the dialog produces, 02-05 sorts before 11-30, so the
                            // list reads in calendar order.
                            val sortedYearDays = selectedYearDays.sorted()
                            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                sortedYearDays.forEach { specificDay ->
                                    val parts = specificDay.split("-")
                                    // Parsing is lenient: a missing or non-numeric month part
                                    // falls back to 1, so a malformed entry still renders as a
                                    // row.
                                    val m = parts.getOrNull(0)?.toIntOrNull() ?: 1
                                    // For "03-15" this gives m = 3 and d = 15, and the row reads
                                    // "15. " followed by the third month label. A missing day part
                                    // likewise becomes 1.
                                    val d = parts.getOrNull(1)?.toIntOrNull() ?: 1
                                    // The label list is indexed by m - 1. A month outside 1 to 12,
                                    // such as 13, is shown as its number, because getOrElse falls
                                    // back to m.toString().
                                    val monthLabel = listOf(
                                        tr(language, "Jan", "იან", "1月", "Jan", "Jan"),
                                        tr(language, "Feb", "თებ", "2月", "Feb", "Fév"),
                                        tr(language, "Mär", "მარ", "3月", "Mar", "Mar"),
                                        tr(language, "Apr", "აპრ", "4月", "Apr", "Avr"),
                                        tr(language, "Mai", "მაი", "5月", "May", "Mai"),
                                        tr(language, "Jun", "ივნ", "6月", "Jun", "Juin"),
                                        tr(language, "Jul", "ივლ", "7月", "Jul", "Juil"),
                                        tr(language, "Aug", "აგვ", "8月", "Aug", "Août"),
                                        tr(language, "Sep", "სექ", "9月", "Sep", "Sep"),
                                        tr(language, "Okt", "ოქტ", "10月", "Oct", "Oct"),
                                        tr(language, "Nov", "ნოე", "11月", "Nov", "Nov"),
                                        tr(language, "Dez", "დეკ", "12月", "Dec", "Déc")
                                    ).getOrElse(m - 1) { m.toString() }

                                    // Each stored date becomes a full-width card showing its label
                                    // and a remove button.
                                    Surface(
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(10.dp),
                                        color = appCard,
                                        border = BorderStroke(1.dp, dividerColor)
                                    ) {
                                        Row(
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text(
                                                text = "$d. $monthLabel",
                                                style = MaterialTheme.typography.bodySmall,
                                                color = textPrimary,
                                                fontWeight = FontWeight.Bold,
                                                modifier = Modifier.weight(1f)
                                            )
                                            // Removal passes the stored string unchanged, not the
                                            // displayed label, so the caller can match it exactly
                                            // against its set.
                                            TextButton(
                                                onClick = { onRemoveYearDay(specificDay) },
                                                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                                                modifier = Modifier.defaultMinSize(minHeight = 28.dp)
                                            ) {
                                                Text(
                                                    text = tr(language, "Entfernen", "წაშლა", "移除", "Remove", "Retirer"),
                                                    fontSize = 10.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    color = Color.Red
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The button only flips local state to open the dialog; nothing is added
                        // until the dialog confirms.
                        Button(
                            onClick = { showYearDatePicker = true },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp)
                                .testTag("add_year_day_button"),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (isEInk) Color(0xFF111115) else effectiveAccent.copy(alpha = 0.15f),
                                contentColor = if (isEInk) Color.White else effectiveAccent
                            )
                        ) {
                            Text(
                                tr(language, "+ Tag im Jahr hinzufügen (MM-DD)", "+ დღის დამატება", "+ 添加年度日期 (MM-DD)", "+ Add Day in Year (MM-DD)", "+ Ajouter une date (MM-DD)"),
                                fontWeight = FontWeight.Bold,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }

    // The dialog is composed only while this flag is true. Its remembered month and day are
    // therefore dropped on close, and it reopens at month 1, day 1.
    if (showYearDatePicker) {
        // On confirm, the month and day are zero-padded with Locale.US, which keeps ASCII digits
        // whatever the device locale; for example, month 3 and day 7 become "03-07". The dialog
        // closes only after onAddYearDay has run.
        HabitYearDayPickerDialog(
            language = language,
            activeColor = effectiveAccent,
            isEInk = isEInk,
            onDismiss = { showYearDatePicker = false },
            onDateSelected = { month, day ->
                val mStr = String.format(Locale.US, "%02d", month)
                val dStr = String.format(Locale.US, "%02d", day)
                onAddYearDay("$mStr-$dStr")
                showYearDatePicker = false
            }
        )
    }
}

/**
 * Modal picker in which the user chooses a month and then a day, reported back as two ints. It
 * formats nothing itself. OK sends whatever is currently selected, which is month 1, day 1 if the
 * user touched nothing.
 */
@Composable
fun HabitYearDayPickerDialog(
    language: String,
    activeColor: Color,
    isEInk: Boolean = localEInkMode.current,
    onDismiss: () -> Unit,
    onDateSelected: (month: Int, day: Int) -> Unit
) {
    // Both values live only while the dialog is composed. selectedDay is kept within the chosen
    // month by the month click handler and by the length of the day grid.
    var selectedMonth by remember { mutableIntStateOf(1) }
    var selectedDay by remember { mutableIntStateOf(1) }

    // The same e-ink override as in the section is applied here too, because the dialog can also
    // be called on its own and then relies on the isEInk default.
    val dividerColor = if (isEInk) Color(0xFF111115) else appBorder
    val effectiveAccent = if (isEInk) Color(0xFF111115) else activeColor

    // Numbered pairs let the month grid look up a label by month number rather than by list
    // position.
    val monthNames = listOf(
        1 to tr(language, "Jan", "იან", "1月", "Jan", "Jan"),
        2 to tr(language, "Feb", "თებ", "2月", "Feb", "Fév"),
        3 to tr(language, "Mär", "მარ", "3月", "Mar", "Mar"),
        4 to tr(language, "Apr", "აპრ", "4月", "Apr", "Avr"),
        5 to tr(language, "Mai", "მაი", "5月", "May", "Mai"),
        6 to tr(language, "Jun", "ივნ", "6月", "Jun", "Juin"),
        7 to tr(language, "Jul", "ივლ", "7月", "Jul", "Juil"),
        8 to tr(language, "Aug", "აგვ", "8月", "Aug", "Août"),
        9 to tr(language, "Sep", "სექ", "9月", "Sep", "Sep"),
        10 to tr(language, "Okt", "ოქტ", "10月", "Oct", "Oct"),
        11 to tr(language, "Nov", "ნოე", "11月", "Nov", "Nov"),
        12 to tr(language, "Dez", "დეკ", "12月", "Dec", "Déc")
    )

    // No year is known here, so each month's grid length is fixed: February shows 29 days, the
    // four listed months 30, and every other month 31.
    val daysInMonth = when (selectedMonth) {
        2 -> 29 // Show Feb up to 29 to cover leap years
        4, 6, 9, 11 -> 30
        else -> 31
    }

    // Confirm reports the current pair without further checks. Both onDismissRequest and Cancel
    // call onDismiss only, so nothing is reported when the dialog is dismissed.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onDateSelected(selectedMonth, selectedDay) },
                colors = ButtonDefaults.textButtonColors(contentColor = effectiveAccent)
            ) {
                Text(tr(language, "OK", "OK", "确定", "OK", "OK"), fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(contentColor = textSecondary)
            ) {
                Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), fontWeight = FontWeight.SemiBold)
            }
        },
        title = {
            Text(
                text = tr(language, "Datum im Jahr auswählen", "აირჩიეთ თარიღი", "选择年度日期", "Select Date in Year", "Choisir une date dans l'année"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                color = textPrimary
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Month Selection Grid
                Text(
                    text = tr(language, "Monat wählen:", "აირჩიეთ თვე:", "选择月份：", "Select Month:", "Choisir le mois :"),
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = textSecondary
                )
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // rowStart takes 1, 5 and 9, giving three rows of four months. Every m from 1
                    // to 12 has an entry in monthNames, so the null check below never skips a
                    // cell.
                    for (rowStart in 1..12 step 4) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            for (m in rowStart until rowStart + 4) {
                                val monthEntry = monthNames.firstOrNull { it.first == m }
                                if (monthEntry != null) {
                                    val isSelected = selectedMonth == m
                                    // Changing month clamps the day. Day 31 becomes 30 when April,
                                    // June, September or November is picked. Any day above 28
                                    // becomes 28 when February is picked, so 29, 30 or 31 all land
                                    // on 28. Day 29 can then be chosen again from February's grid.
                                    Surface(
                                        onClick = {
                                            selectedMonth = m
                                            // Bound day
                                            if (selectedDay > 28 && m == 2) selectedDay = 28
                                            else if (selectedDay > 30 && (m == 4 || m == 6 || m == 9 || m == 11)) selectedDay = 30
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(34.dp)
                                            .testTag("month_picker_btn_$m"),
                                        shape = RoundedCornerShape(8.dp),
                                        color = if (isSelected) effectiveAccent else progressTrack,
                                        border = BorderStroke(1.dp, if (isSelected) effectiveAccent else dividerColor)
                                    ) {
                                        Box(
                                            contentAlignment = Alignment.Center,
                                            modifier = Modifier.fillMaxSize()
                                        ) {
                                            Text(
                                                text = monthEntry.second,
                                                style = MaterialTheme.typography.labelSmall,
                                                fontWeight = FontWeight.Bold,
                                                color = if (isSelected) Color.White else textPrimary,
                                                fontSize = 10.sp
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(2.dp))

                // Day Selection Grid
                Text(
                    text = tr(language, "Tag wählen: $selectedDay", "აირჩიეთ დღე: $selectedDay", "选择日期：$selectedDay", "Select Day: $selectedDay", "Choisir le jour : $selectedDay"),
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = textSecondary
                )
                // Same five-row layout as the month-day grid: rowStart 1, 8, 15, 22, 29, with
                // spacers past daysInMonth so partial rows keep equal column widths. For April,
                // the last row shows 29 and 30 followed by five spacers.
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    for (rowStart in 1..31 step 7) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            for (d in rowStart until rowStart + 7) {
                                // Days beyond daysInMonth get no clickable cell. Together with the
                                // clamp on month change, this keeps selectedDay within the grid
                                // shown for the chosen month.
                                if (d <= daysInMonth) {
                                    val isSelected = selectedDay == d
                                    Surface(
                                        onClick = { selectedDay = d },
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(32.dp)
                                            .testTag("day_picker_btn_$d"),
                                        shape = RoundedCornerShape(6.dp),
                                        color = if (isSelected) effectiveAccent else progressTrack,
                                        border = BorderStroke(1.dp, if (isSelected) effectiveAccent else dividerColor)
                                    ) {
                                        Box(
                                            contentAlignment = Alignment.Center,
                                            modifier = Modifier.fillMaxSize()
                                        ) {
                                            Text(
                                                text = d.toString(),
                                                style = MaterialTheme.typography.labelSmall,
                                                fontWeight = FontWeight.Bold,
                                                color = if (isSelected) Color.White else textPrimary,
                                                fontSize = 10.sp
                                            )
                                        }
                                    }
                                } else {
                                    Spacer(modifier = Modifier.weight(1f))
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
