/*
 * Renders the habit editor's frequency picker: a header with an info button, four pills choosing
 * Daily, Days, X times or Interval, and a settings panel for the chosen mode. It keeps no state of
 * its own. Every value arrives as a parameter and every edit goes out through a callback, so the
 * caller must hold the state and recompose with the new values. The frequency string decides which
 * pill is highlighted and which panel is visible. For the X-times mode, periodType picks between
 * TIMES_WEEKLY, TIMES_MONTHLY and TIMES_YEARLY. FrequencyPill is the private styled button used
 * for the four choices.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Takes frequency settings as plain strings, ints and sets, paired with change callbacks.
 * periodicMode and isFlexibleInterval may be null, and each is handled by the section it is passed
 * to. The info button and the child sections share onShowInfoDialog, so the caller owns the one
 * dialog they all open.
 */
@Composable
fun HabitBasicsFrequencySection(
    language: String,
    activeColor: Color,
    effectiveAccent: Color,
    borderColor: Color,
    isEInk: Boolean,
    isNegative: Boolean,
    type: String,
    // Selection state
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    periodType: String,
    onPeriodTypeChange: (String) -> Unit,
    // Periodic target
    timesWeekly: Int,
    onTimesWeeklyChange: (Int) -> Unit,
    targetDaysPerMonth: Int,
    onTargetDaysPerMonthChange: (Int) -> Unit,
    targetDaysPerYear: Int,
    onTargetDaysPerYearChange: (Int) -> Unit,
    // Periodic config
    periodicMode: String?,
    onPeriodicModeChange: (String) -> Unit,
    isAggregateSum: Boolean,
    onIsAggregateSumChange: (Boolean) -> Unit,
    // Specific days
    specificType: String,
    onSpecificTypeChange: (String) -> Unit,
    specificDaysSet: Set<Int>,
    onToggleWeekday: (Int) -> Unit,
    selectedMonthDays: Set<Int>,
    onToggleMonthDay: (Int) -> Unit,
    selectedYearDays: Set<String>,
    onAddYearDay: (String) -> Unit,
    onRemoveYearDay: (String) -> Unit,
    // Interval
    intervalDays: Int,
    onIntervalDaysChange: (Int) -> Unit,
    isFlexibleInterval: Boolean?,
    onIsFlexibleIntervalChange: (Boolean) -> Unit,
    startDateMillis: Long,
    // Dialogs
    onShowInfoDialog: (String, String) -> Unit
) {
    // Internal derived selection logic
    val isDaily = frequency == "DAILY"
    // Only the four strings compared here have an effect. Any other frequency value leaves every
    // pill unselected and every panel hidden.
    val isSpecific = frequency == "SPECIFIC"
    // All three TIMES_* values count as one mode, so the single "X times" pill stays highlighted
    // whichever period is chosen below it.
    val isTimesFrequency = frequency in listOf("TIMES_WEEKLY", "TIMES_MONTHLY", "TIMES_YEARLY")
    val isInterval = frequency == "INTERVAL"

    // Stacks the header, the pill row and the three panels with 12 dp between them. Hidden panels
    // are collapsed by AnimatedVisibility.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the icon and the title so the SpaceBetween arrangement of the outer row
            // pushes the info button to the far edge.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = effectiveAccent
                )
                // tr takes the language key followed by the text in German, Georgian, Chinese,
                // English and French, in that order, as in every call in this file.
                Text(
                    text = tr(
                        language,
                        "Wie oft?",
                        "როგორ ხშირად?",
                        "执行频率",
                        "How often?",
                        "À quelle fréquence ?"
                    ),
                    color = textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold
                )
            }
            // Sends a localized title and a bullet-list body to the caller. The button does not
            // show the dialog itself.
            IconButton(onClick = {
                onShowInfoDialog(
                    tr(
                        language,
                        "Häufigkeit & Rhythmus",
                        "სიხშირე და რითმი",
                        "频率与节奏",
                        "Frequency & Rhythm",
                        "Fréquence et rythme"
                    ),
                    tr(
                        language,
                        "• Täglich: Jeden Tag aktiv bleiben.\n• Tage: Bestimmte Wochentage (Mo–So), Monatstage oder Jahrestage.\n• X-mal: Flexibles Ziel pro Woche, Monat oder Jahr.\n• Intervall: Alle N Tage wiederholen.",
                        "• ყოველდღიური: ყოველდღიური შესრულება.\n• დღეები: არჩეული კვირის, თვის ან წლის დღეები.\n• X-ჯერ: მიზანი კვირაში, თვეში ან წელიწადში.\n• ინტერვალი: ყოველ N დღეში.",
                        "• 每天：每日打卡。\n• 指定日期：选择固定星期几、每月日期或年度日期。\n• X次：按周/月/年的灵活次数目标。\n• 间隔：每 N 天循环一次。",
                        "• Daily: Active every single day.\n• Days: Selected weekdays, days of month, or yearly dates.\n• X times: Flexible target per week, month, or year.\n• Interval: Repeat every N days.",
                        "• Quotidien : chaque jour.\n• Jours : certains jours de la semaine, du mois ou de l'année.\n• X fois : objectif flexible par semaine, mois ou an.\n• Intervalle : tous les N jours."
                    )
                )
            }, modifier = Modifier.size(24.dp)) {
                // The icon has a localized content description because it is the button's only
                // content, while the schedule icon in the header is marked decorative with null.
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = tr(language, "Info", "ინფო", "说明", "Info", "Info"),
                    modifier = Modifier.size(16.dp),
                    tint = textSecondary.copy(alpha = 0.7f)
                )
            }
        }

        // Frequency Type Selection
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The four pills share the row equally through weight(1f). Their test tags are how
            // Compose UI tests find them, so renaming a tag breaks those lookups.
            FrequencyPill(
                label = tr(
                    language,
                    "Täglich",
                    "ყოველდღიური",
                    "每天",
                    "Daily",
                    "Quotidien"
                ),
                isSelected = isDaily,
                activeColor = activeColor,
                effectiveAccent = effectiveAccent,
                borderColor = borderColor,
                isEInk = isEInk,
                onClick = { onFrequencyChange("DAILY") },
                modifier = Modifier
                    .weight(1f)
                    .testTag("freq_quick_daily")
            )
            // Selecting Days only sets frequency. Which kind of day list applies is kept
            // separately in specificType.
            FrequencyPill(
                label = tr(
                    language,
                    "Tage",
                    "დღეები",
                    "指定日期",
                    "Days",
                    "Jours"
                ),
                isSelected = isSpecific,
                activeColor = activeColor,
                effectiveAccent = effectiveAccent,
                borderColor = borderColor,
                isEInk = isEInk,
                onClick = { onFrequencyChange("SPECIFIC") },
                modifier = Modifier
                    .weight(1f)
                    .testTag("freq_quick_weekdays")
            )
            // Restores the period last kept in periodType instead of always choosing weekly. For
            // example, periodType "MONTH" sends TIMES_MONTHLY and "YEAR" sends TIMES_YEARLY.
            // "WEEK" or any unrecognised value falls to TIMES_WEEKLY. periodType itself is not
            // changed here.
            FrequencyPill(
                label = tr(
                    language,
                    "X-mal",
                    "X-ჯერ",
                    "X次",
                    "X times",
                    "X fois"
                ),
                isSelected = isTimesFrequency,
                activeColor = activeColor,
                effectiveAccent = effectiveAccent,
                borderColor = borderColor,
                isEInk = isEInk,
                onClick = {
                    val mapped = when (periodType) {
                        "MONTH" -> "TIMES_MONTHLY"
                        "YEAR" -> "TIMES_YEARLY"
                        else -> "TIMES_WEEKLY"
                    }
                    onFrequencyChange(mapped)
                },
                modifier = Modifier
                    .weight(1f)
                    .testTag("freq_quick_3x")
            )
            // Selecting Interval only changes frequency. intervalDays and the flexible flag keep
            // their values for the panel below.
            FrequencyPill(
                label = tr(
                    language,
                    "Intervall",
                    "ინტერვალი",
                    "间隔",
                    "Interval",
                    "Intervalle"
                ),
                isSelected = isInterval,
                activeColor = activeColor,
                effectiveAccent = effectiveAccent,
                borderColor = borderColor,
                isEInk = isEInk,
                onClick = { onFrequencyChange("INTERVAL") },
                modifier = Modifier
                    .weight(1f)
                    .testTag("freq_quick_interval")
            )
        }


        // Specific Days Panel
        AnimatedVisibility(visible = isSpecific) {
            // Shown only while frequency is SPECIFIC. AnimatedVisibility animates the panel in and
            // out when the Days pill is toggled.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The order Week, Month, Year must match both the index lookup and the index
                // handler below, since the segmented button reports only a position.
                val periodOptions = listOf(
                    tr(language, "Woche", "კვირა", "周", "Week", "Semaine"),
                    tr(language, "Monat", "თვე", "月", "Month", "Mois"),
                    tr(language, "Jahr", "წელი", "年", "Year", "Année")
                )
                // Maps specificType to a segment position. For example, "YEAR" gives 2, and "WEEK"
                // or any unknown value gives 0, so the control always shows one segment selected.
                val selectedPeriodIndex = when (specificType) {
                    "MONTH" -> 1
                    "YEAR" -> 2
                    else -> 0
                }
                // Changing the segment only updates specificType. frequency is already SPECIFIC
                // while this panel is visible, so it does not need resending. Positions outside
                // 0–2 are ignored.
                AppSegmentedButton(
                    options = periodOptions,
                    selectedIndex = selectedPeriodIndex,
                    onOptionSelected = { index ->
                        when (index) {
                            0 -> onSpecificTypeChange("WEEK")
                            1 -> onSpecificTypeChange("MONTH")
                            2 -> {
                                onSpecificTypeChange("YEAR")
                            }
                        }
                    },
                    activeColor = effectiveAccent,
                    testTag = "specific_period"
                )
                // Receives all three day collections at once and is told the current period
                // through specificType. showPeriodSwitcher is false here, and the period choice
                // comes from the segmented control above.
                HabitSpecificDaysConfigSection(
                    language = language,
                    specificType = specificType,
                    onSpecificTypeChange = onSpecificTypeChange,
                    selectedWeekdays = specificDaysSet,
                    onToggleWeekday = onToggleWeekday,
                    selectedMonthDays = selectedMonthDays,
                    onToggleMonthDay = onToggleMonthDay,
                    selectedYearDays = selectedYearDays,
                    onAddYearDay = onAddYearDay,
                    onRemoveYearDay = onRemoveYearDay,
                    activeColor = effectiveAccent,
                    showPeriodSwitcher = false
                )
            }
        }

        // Periodic Panel
        AnimatedVisibility(visible = isTimesFrequency) {
            // Shown for any of the three TIMES_* frequencies, so switching between them keeps this
            // panel on screen rather than re-animating it.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                val periodOptions = listOf(
                    tr(language, "Woche", "კვირა", "周", "Week", "Semaine"),
                    tr(language, "Monat", "თვე", "月", "Month", "Mois"),
                    tr(language, "Jahr", "წელი", "年", "Year", "Année")
                )
                // The highlighted segment is read from periodType, not from frequency. If the two
                // ever disagree, this control follows periodType.
                val selectedPeriodIndex = when (periodType) {
                    "MONTH" -> 1
                    "YEAR" -> 2
                    else -> 0
                }
                // Each choice calls onPeriodTypeChange first and then onFrequencyChange, keeping
                // the two in step. For example, choosing Month yields periodType "MONTH" and
                // frequency TIMES_MONTHLY, which the X-times pill later restores.
                AppSegmentedButton(
                    options = periodOptions,
                    selectedIndex = selectedPeriodIndex,
                    onOptionSelected = { index ->
                        when (index) {
                            0 -> {
                                onPeriodTypeChange("WEEK")
                                onFrequencyChange("TIMES_WEEKLY")
                            }
                            1 -> {
                                onPeriodTypeChange("MONTH")
                                onFrequencyChange("TIMES_MONTHLY")
                            }
                            2 -> {
                                onPeriodTypeChange("YEAR")
                                onFrequencyChange("TIMES_YEARLY")
                            }
                        }
                    },
                    activeColor = effectiveAccent,
                    testTag = "periodic_period"
                )
                
                // The card is given all three targets with their setters, plus periodType to
                // choose among them. A null periodicMode is shown to it as "ROLLING".
                HabitPeriodicTargetCard(
                    language = language,
                    periodType = periodType,
                    targetDaysPerWeek = timesWeekly,
                    onTargetDaysPerWeekChange = onTimesWeeklyChange,
                    targetDaysPerMonth = targetDaysPerMonth,
                    onTargetDaysPerMonthChange = onTargetDaysPerMonthChange,
                    targetDaysPerYear = targetDaysPerYear,
                    onTargetDaysPerYearChange = onTargetDaysPerYearChange,
                    periodicMode = periodicMode ?: "ROLLING",
                    isNegative = isNegative,
                    activeColor = effectiveAccent
                )
                
                // Unlike the target card, this section gets the raw nullable periodicMode.
                // isNumeric is true only when type is exactly "NUMBER".
                HabitPeriodicConfigSection(
                    language = language,
                    periodType = periodType,
                    periodicMode = periodicMode,
                    onPeriodicModeChange = onPeriodicModeChange,
                    startDateMillis = startDateMillis,
                    isNumeric = type == "NUMBER",
                    isAggregateSum = isAggregateSum,
                    onIsAggregateSumChange = onIsAggregateSumChange,
                    activeColor = effectiveAccent,
                    onShowInfoDialog = onShowInfoDialog
                )
            }
        }

        // Interval Panel
        AnimatedVisibility(visible = isInterval) {
            // The interval panel is one section. Its parameters pass through unchanged apart from
            // effectiveAccent, which is passed as its activeColor.
            HabitIntervalConfigSection(
                language = language,
                intervalDays = intervalDays,
                onIntervalDaysChange = onIntervalDaysChange,
                isFlexibleInterval = isFlexibleInterval,
                onIsFlexibleIntervalChange = onIsFlexibleIntervalChange,
                activeColor = effectiveAccent,
                isNegative = isNegative,
                onShowInfoDialog = onShowInfoDialog
            )
        }
    }
}

/**
 * A fixed-height tappable label whose fill, border, text colour and font weight all change with
 * isSelected. The e-ink flag changes only the selected colours.
 */
@Composable
private fun FrequencyPill(
    label: String,
    isSelected: Boolean,
    activeColor: Color,
    effectiveAccent: Color,
    borderColor: Color,
    isEInk: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One shape value is shared by the Surface's clip and its border so the outline follows the
    // rounded corners.
    val shape = RoundedCornerShape(12.dp)
    Surface(
        onClick = onClick,
        modifier = modifier.height(44.dp),
        shape = shape,
        color = when {
            // The e-ink case is checked before the plain selected case, otherwise it could never
            // be reached. It uses a fixed opaque dark fill that goes with the white label text
            // below.
            isSelected && isEInk -> Color(0xFF111115)
            // Outside e-ink, a selected pill is tinted with activeColor at 16 % opacity. An
            // unselected pill uses the shared track colour.
            isSelected -> activeColor.copy(alpha = 0.16f)
            else -> progressTrack
        },
        border = BorderStroke(
            width = if (isSelected) 1.5.dp else 1.dp,
            color = when {
                // The selected border uses effectiveAccent, and it is 1.5 dp wide rather than 1
                // dp. The fill and text use activeColor, so the two colours can differ.
                isSelected -> effectiveAccent
                else -> borderColor
            }
        )
    ) {
        // The padding is kept to 4 dp and the label is limited to one ellipsized line because the
        // four pills split the row width equally. Long translations are cut off instead of growing
        // the 44 dp height.
        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(horizontal = 4.dp)) {
            Text(
                text = label,
                color = when {
                    // Selected text follows the same order as the fill: white on the dark e-ink
                    // fill, then activeColor, and otherwise the theme's primary text colour.
                    isSelected && isEInk -> Color.White
                    isSelected -> activeColor
                    else -> textPrimary
                },
                style = MaterialTheme.typography.labelMedium,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
