/*
 * Renders the schedule step of habit creation as a stateless composable. It passes the habit
 * configuration and every change callback unchanged to HabitBasicsConfigCard, then draws a
 * separate full-width card whose whole surface acts as the start-date button. The caller owns all
 * state and supplies each current value alongside its setter; the only value read here is the
 * e-ink flag, which picks the accent and border styling. The start date arrives twice, as raw
 * millis for the basics card and as a preformatted string for the button, so the caller must keep
 * the two in step.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode

/**
 * Values and callbacks come in pairs, and nullable periodicMode and isFlexibleInterval are
 * forwarded as they are, so any null handling happens in HabitBasicsConfigCard. Only startDateStr
 * and onStartDateClick stay here for the date button.
 */
@Composable
fun CreateHabitStepSchedule(
    language: String,
    activeColor: Color,
    isNegative: Boolean,
    isEditMode: Boolean,
    hasTypeChanged: Boolean,
    type: String,
    onTypeChange: (String) -> Unit,
    targetValueStr: String,
    onTargetValueChange: (String) -> Unit,
    clickIncrementStr: String,
    onClickIncrementChange: (String) -> Unit,
    longPressIncrementStr: String,
    onLongPressIncrementChange: (String) -> Unit,
    unit: String,
    onUnitChange: (String) -> Unit,
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    periodType: String,
    onPeriodTypeChange: (String) -> Unit,
    timesWeekly: Int,
    onTimesWeeklyChange: (Int) -> Unit,
    targetDaysPerMonth: Int,
    onTargetDaysPerMonthChange: (Int) -> Unit,
    targetDaysPerYear: Int,
    onTargetDaysPerYearChange: (Int) -> Unit,
    periodicMode: String?,
    onPeriodicModeChange: (String) -> Unit,
    isAggregateSum: Boolean,
    onIsAggregateSumChange: (Boolean) -> Unit,
    specificType: String,
    onSpecificTypeChange: (String) -> Unit,
    specificDaysSet: Set<Int>,
    onToggleWeekday: (Int) -> Unit,
    selectedMonthDays: Set<Int>,
    onToggleMonthDay: (Int) -> Unit,
    selectedYearDays: Set<String>,
    onAddYearDay: (String) -> Unit,
    onRemoveYearDay: (String) -> Unit,
    intervalDays: Int,
    onIntervalDaysChange: (Int) -> Unit,
    isFlexibleInterval: Boolean?,
    onIsFlexibleIntervalChange: (Boolean) -> Unit,
    startDateMillis: Long,
    startDateStr: String,
    onStartDateClick: () -> Unit,
    onShowInfoDialog: (String, String) -> Unit
) {
    // Reading the composition local ties this composable to whatever e-ink flag the surrounding
    // tree provides, and it recomposes when that flag changes.
    val isEInkMode = LocalEInkMode.current

    // E-ink displays use a near-black accent instead of the habit color
    val effectiveAccent = if (isEInkMode) Color(0xFF111115) else activeColor

    // This card gets the raw activeColor rather than effectiveAccent, so any e-ink adaptation
    // inside it must come from the card itself.
    HabitBasicsConfigCard(
        language = language,
        activeColor = activeColor,
        isNegative = isNegative,
        isEditMode = isEditMode,
        hasTypeChanged = hasTypeChanged,
        type = type,
        onTypeChange = onTypeChange,
        targetValueStr = targetValueStr,
        onTargetValueChange = onTargetValueChange,
        clickIncrementStr = clickIncrementStr,
        onClickIncrementChange = onClickIncrementChange,
        longPressIncrementStr = longPressIncrementStr,
        onLongPressIncrementChange = onLongPressIncrementChange,
        unit = unit,
        onUnitChange = onUnitChange,
        frequency = frequency,
        onFrequencyChange = onFrequencyChange,
        periodType = periodType,
        onPeriodTypeChange = onPeriodTypeChange,
        timesWeekly = timesWeekly,
        onTimesWeeklyChange = onTimesWeeklyChange,
        targetDaysPerMonth = targetDaysPerMonth,
        onTargetDaysPerMonthChange = onTargetDaysPerMonthChange,
        targetDaysPerYear = targetDaysPerYear,
        onTargetDaysPerYearChange = onTargetDaysPerYearChange,
        periodicMode = periodicMode,
        onPeriodicModeChange = onPeriodicModeChange,
        isAggregateSum = isAggregateSum,
        onIsAggregateSumChange = onIsAggregateSumChange,
        specificType = specificType,
        onSpecificTypeChange = onSpecificTypeChange,
        specificDaysSet = specificDaysSet,
        onToggleWeekday = onToggleWeekday,
        selectedMonthDays = selectedMonthDays,
        onToggleMonthDay = onToggleMonthDay,
        selectedYearDays = selectedYearDays,
        onAddYearDay = onAddYearDay,
        onRemoveYearDay = onRemoveYearDay,
        intervalDays = intervalDays,
        onIntervalDaysChange = onIntervalDaysChange,
        isFlexibleInterval = isFlexibleInterval,
        onIsFlexibleIntervalChange = onIsFlexibleIntervalChange,
        startDateMillis = startDateMillis,
        onShowInfoDialog = onShowInfoDialog
    )

    // With e-ink on, the border is 1.5 dp in the same near-black used for the accent. Otherwise it
    // is 1 dp in the theme's AppBorder.
    val borderWidth = if (isEInkMode) 1.5f.dp else 1.dp
    val borderColor = if (isEInkMode) Color(0xFF111115) else AppBorder

    val borderStroke = BorderStroke(borderWidth, borderColor)

    // The Card and the Surface inside it share the 18 dp corner shape, so the click feedback stays
    // within the card's rounded outline.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard),
        border = borderStroke
    ) {
        // The transparent color lets the AppCard container show through. The test tag lets UI
        // tests find and click the start-date button.
        Surface(
            color = Color.Transparent,
            onClick = onStartDateClick,
            modifier = Modifier.fillMaxWidth().testTag("step2_start_date_button"),
            shape = RoundedCornerShape(18.dp)
        ) {
            // This gets effectiveAccent, so on e-ink screens the button content uses near-black
            // instead of the habit color.
            StartDateButtonContent(
                language = language,
                activeColor = effectiveAccent,
                startDateStr = startDateStr
            )
        }
    }
}
