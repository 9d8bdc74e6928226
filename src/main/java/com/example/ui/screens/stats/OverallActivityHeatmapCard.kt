/*
 * Draws the overall activity card on the stats screen, which has two modes. The month mode shows a
 * calendar moved by a month offset in the view model. The 24-week mode shows a horizontally
 * scrolling grid of small cells, one column per week. The view mode, month grid, title and
 * navigation limits come from HabitsViewModel flows. The 24-week grid, the selected cell and its
 * formatted date come in as parameters. Tapping an allowed cell runs HeatmapCellSelectAction, and
 * while activeCell is set a details panel shows its progress, its note, and a button that runs
 * HeatmapCellDateNavAction. In e-ink mode, accents and fills switch to dark and grey tones.
 */
package com.example.ui.screens.stats

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.CalendarGridCellData
import com.example.data.DailyNote
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.components.StatsCard
import com.example.ui.components.TimeframeSelectorPills
import com.example.ui.navigateHeatmapMonth
import com.example.ui.setHeatmapViewMode
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.errorRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * Overall activity: a month grid or the last 24 weeks. Tapping a day shows how many of its habits
 * were done (and its note); "View" opens that day on Today.
 */
@Composable
fun OverallActivityHeatmapCard(
    language: String,
    viewModel: HabitsViewModel,
    yearGridData: List<List<CalendarGridCellData?>>,
    yearMonthLabels: List<Pair<Int, String>>,
    activeCell: CalendarGridCellData?,
    formattedDate: String?,
    firstHabitDateStr: String?,
    allDailyNotes: List<DailyNote>,
    accentColorArgb: Color,
    onNavigateToToday: () -> Unit,
    onExplanationClick: (String, String) -> Unit
) {
    // The view mode is a string. Only "YEAR" selects the 24-week grid; any other value renders the
    // month view.
    val viewMode by viewModel.heatmapViewMode.collectAsStateWithLifecycle()
    val monthGrid by viewModel.heatmapMonthGrid.collectAsStateWithLifecycle()
    val monthTitle by viewModel.heatmapMonthTitle.collectAsStateWithLifecycle()
    val canPrevMonth by viewModel.heatmapCanPrevMonth.collectAsStateWithLifecycle()
    // The next-month arrow is enabled only while this offset is negative, so an offset of 0 acts
    // as the latest month reachable.
    val monthOffset by viewModel.heatmapMonthOffset.collectAsStateWithLifecycle()
    val isEInk = LocalEInkMode.current
    // This accent colours selection borders and month-day cells. The details panel tint and
    // StatsCard still use accentColorArgb directly.
    val accent = if (isEInk) Color(0xFF111115) else accentColorArgb
    // Days before the first habit and future days cannot be selected.
    val onCell: (CalendarGridCellData) -> (() -> Unit)? = { cell ->
        if (cell.isFuture || cell.dateStr < (firstHabitDateStr ?: "")) null else { { HeatmapCellSelectAction(viewModel, cell) } }
    }

    // StatsCard gets the icon, the label, the title, the explanation text, the explanation
    // callback and the accent, in that order. The trailing lambda fills its body.
    StatsCard(
        R.drawable.ic_calendar,
        tr(language, "AKTIVITÄT", "აქტივობა", "活动", "ACTIVITY", "ACTIVITÉ"),
        tr(language, "Aktivitäts-Heatmap", "აქტივობის რუკა", "活动热力图", "Activity Heatmap", "Carte d'activité"),
        tr(
            language,
            "Jeder Tag zeigt den Gesamtstatus aller an diesem Tag geplanten Gewohnheiten. Tippe auf einen Tag, um zu sehen, wie viele erledigt wurden, und öffne ihn mit „Anzeigen“ in der Heute-Ansicht.",
            "თითოეული დღე აჩვენებს იმ დღეს დაგეგმილი ყველა ჩვევის საერთო სტატუსს. შეეხეთ დღეს, რომ ნახოთ რამდენი შესრულდა, და გახსენით „ხედით“.",
            "每一天显示当天所有计划习惯的总体状态。点按某一天可查看完成了多少，并通过“查看”在今日页面打开该天。",
            "Each day shows the overall status of all habits scheduled that day. Tap a day to see how many were done, and open it on Today with \"View\".",
            "Chaque jour montre le statut global des habitudes prévues ce jour-là. Touchez un jour pour voir combien ont été faites, puis ouvrez-le avec « Voir »."
        ),
        onExplanationClick,
        accentColorArgb
    ) {
        // Tab index 1 is labelled "24 weeks" and stores "YEAR". Index 0 stores "MONTH".
        TimeframeSelectorPills(
            selectedTab = if (viewMode == "YEAR") 1 else 0,
            onTabSelected = { viewModel.setHeatmapViewMode(if (it == 1) "YEAR" else "MONTH") },
            language = language,
            tabs = listOf(tr(language, "Monat", "თვე", "月", "Month", "Mois"), tr(language, "24 Wochen", "24 კვირა", "24周", "24 weeks", "24 semaines")),
            accentColor = accentColorArgb
        )
        if (viewMode == "YEAR") {
            val scrollState = rememberScrollState()
            // The effect is keyed on the number of week columns. It scrolls to the right end,
            // where the newest week sits, on first display and whenever the column count changes.
            // Updates that keep the same count do not scroll again.
            LaunchedEffect(yearGridData.size) { ScrollHeatmapToEnd(scrollState) }
            Column(Modifier.horizontalScroll(scrollState)) {
                // Each column takes 15dp: a 12dp cell plus 3dp spacing. The label strip is
                // therefore size × 15dp wide, for example 24 × 15 = 360dp. A label for column 4 is
                // offset 60dp, placing it over the fifth column.
                Box(Modifier.width((yearGridData.size * 15).dp).height(16.dp)) {
                    yearMonthLabels.forEach { (col, label) ->
                        Text(label, color = textSecondary, style = MaterialTheme.typography.labelSmall, modifier = Modifier.offset(x = (col * 15).dp))
                    }
                }
                // The 3dp horizontal and vertical spacing must stay in step with the 15dp pitch
                // used for the label offsets above.
                Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                    yearGridData.forEach { week ->
                        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            // A null entry becomes a 12dp spacer, so the following cells keep
                            // their row positions.
                            week.forEach { cell ->
                                if (cell == null) Spacer(Modifier.size(12.dp)) else {
                                    // click is null for days before firstHabitDateStr and for
                                    // future days, so those cells get no clickable modifier.
                                    val click = onCell(cell)
                                    // The clip comes before the background, so the fill has
                                    // rounded corners. The border appears only on the cell whose
                                    // dateStr matches activeCell. The test tag uses the date, the
                                    // same as in month mode, but only one mode is composed at a
                                    // time.
                                    Box(
                                        Modifier.size(12.dp).clip(RoundedCornerShape(3.dp))
                                            .background(heatmapColor(cell, isEInk))
                                            .then(if (cell.dateStr == activeCell?.dateStr) Modifier.border(1.5.dp, accent, RoundedCornerShape(3.dp)) else Modifier)
                                            .then(if (click != null) Modifier.clickable(onClick = click) else Modifier)
                                            .testTag("heatmap_cell_${cell.dateStr}")
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Going back is limited by canPrevMonth. The icon dims to 30% alpha when disabled,
                // to match.
                IconButton(onClick = { viewModel.navigateHeatmapMonth(-1) }, enabled = canPrevMonth, modifier = Modifier.testTag("btn_heatmap_prev_month")) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Previous Month", tint = if (canPrevMonth) textSecondary else textSecondary.copy(alpha = 0.3f))
                }
                Text(monthTitle, color = textPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.weight(1f).testTag("heatmap_month_title"))
                // The same 30% dimming applies when monthOffset reaches 0.
                IconButton(onClick = { viewModel.navigateHeatmapMonth(1) }, enabled = monthOffset < 0, modifier = Modifier.testTag("btn_heatmap_next_month")) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Next Month", tint = if (monthOffset < 0) textSecondary else textSecondary.copy(alpha = 0.3f))
                }
            }
            // Each week becomes one row. Null days are weighted spacers, so real days keep their
            // weekday columns.
            monthGrid.forEach { week ->
                Row(Modifier.fillMaxWidth()) {
                    week.forEach { cell ->
                        if (cell == null) Spacer(Modifier.weight(1f)) else {
                            // Each day takes an equal share of the row and is made square by
                            // aspectRatio(1f). CalendarDayCell receives the same nullable click
                            // action as the 24-week cells.
                            CalendarDayCell(
                                dayNum = cell.dayOfMonth.toString(),
                                status = cell.status,
                                habitColor = accent,
                                modifier = Modifier.weight(1f).aspectRatio(1f)
                                    .then(if (cell.dateStr == activeCell?.dateStr) Modifier.border(2.dp, accent, RoundedCornerShape(10.dp)) else Modifier)
                                    .testTag("heatmap_cell_${cell.dateStr}"),
                                onCellClick = onCell(cell)
                            )
                        }
                    }
                }
            }
        }
        // Inside this block, activeCell is smart-cast to non-null, and the panel appears below
        // both modes.
        if (activeCell != null) {
            // The first note whose date equals the selected dateStr is shown. A missing or blank
            // note shows nothing.
            val note = allDailyNotes.find { it.date == activeCell.dateStr }?.content
            // The interaction source is shared with the TextButton below. While the button is
            // pressed, the arrow animates 4dp to the side.
            val interaction = remember { MutableInteractionSource() }
            val pressed by interaction.collectIsPressedAsState()
            // arrowOffset is kept as a State rather than read with by. HeatmapDetailsButtonContent
            // receives the animated State itself.
            val arrowOffset = animateDpAsState(if (pressed) 4.dp else 0.dp, label = "heatmap_arrow")
            // In e-ink mode the panel has no fill and a near-black border. Otherwise it uses an 8%
            // accent tint and the app border colour.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = if (isEInk) Color.Transparent else accentColorArgb.copy(alpha = 0.08f),
                border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else appBorder)
            ) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // A null formattedDate shows as an empty line rather than failing.
                        Text(formattedDate.orEmpty(), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                        // Progress is shown as the cell's raw counts, for example "3 of 5 habits
                        // done".
                        Text(
                            tr(
                                language,
                                "${activeCell.progressValue} von ${activeCell.progressTarget} Gewohnheiten erledigt",
                                "${activeCell.progressTarget}-დან ${activeCell.progressValue} ჩვევა შესრულდა",
                                "完成 ${activeCell.progressValue}/${activeCell.progressTarget} 个习惯",
                                "${activeCell.progressValue} of ${activeCell.progressTarget} habits done",
                                "${activeCell.progressValue} sur ${activeCell.progressTarget} habitudes faites"
                            ),
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.testTag("heatmap_cell_progress")
                        )
                        // The note is limited to two lines so a long note cannot grow the panel.
                        if (!note.isNullOrBlank()) {
                            Text("📝 $note", color = textSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                        }
                    }
                    // Navigation to the selected day is delegated to HeatmapCellDateNavAction
                    // along with onNavigateToToday.
                    TextButton(
                        onClick = { HeatmapCellDateNavAction(viewModel, activeCell, onNavigateToToday) },
                        interactionSource = interaction,
                        modifier = Modifier.testTag("btn_heatmap_go_to_date")
                    ) {
                        // The button's RowScope is passed explicitly as this, together with the
                        // language and the animated offset.
                        HeatmapDetailsButtonContent(this, language, arrowOffset)
                    }
                }
            }
        }
    }
}

/** Fill of one 24-week cell: green in steps of the share of habits done, red for a failed day. */
private fun heatmapColor(cell: CalendarGridCellData, isEInk: Boolean): Color {
    // The ratio falls back to 0 when progressTarget is 0, which avoids dividing by zero. For
    // example, 2 of 4 gives 0.5.
    val ratio = if (cell.progressTarget > 0) cell.progressValue.toFloat() / cell.progressTarget else 0f
    // The order of the branches decides the colour. Inactive and future days come first, then
    // PENDING, then any progress. As a result, a FAILED day with some progress is shown green.
    return when {
        cell.status == "INACTIVE" || cell.isFuture -> progressTrack.copy(alpha = 0.35f)
        cell.status == "PENDING" -> if (isEInk) Color(0xFFE4E4E7) else habitYellow.copy(alpha = 0.7f)
        // Alpha grows with the ratio: 0.3 + 0.7 × 0.5 = 0.65 for half done, and 1.0 when every
        // habit is done.
        ratio > 0f -> (if (isEInk) Color(0xFF111115) else successGreen).copy(alpha = 0.3f + 0.7f * ratio)
        // This branch is reached only with zero progress. Any remaining status with zero progress
        // falls through to the full progressTrack colour.
        cell.status == "FAILED" -> if (isEInk) Color(0xFF52525B) else errorRed.copy(alpha = 0.7f)
        else -> progressTrack
    }
}
