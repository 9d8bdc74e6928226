/*
 * Builds the goal step of the habit creation form as three cards in a fixed order: goal and
 * target, then schedule, then start date. All state lives with the caller, which passes each value
 * with its change callback. The goal and schedule cards both take the same derived number-type
 * flag. The only logic added here is a remembered handler that turns the goal card's number/binary
 * toggle into a type string and fills in a default unit. The language and info-dialog callback are
 * shared by every card.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.tr

/**
 * Parameters mostly come in value and callback pairs, so every edit flows back to the caller, and
 * the cards show the new value only after the caller recomposes with it.
 */
@Composable
fun CreateHabitStepZiel(
    language: String,
    activeColor: Color,
    type: String,
    onTypeChange: (String) -> Unit,
    targetValueStr: String,
    onTargetValueChange: (String) -> Unit,
    clickIncrementStr: String,
    onClickIncrementChange: (String) -> Unit,
    unit: String,
    onUnitChange: (String) -> Unit,
    selectedChip: String,
    onChipSelect: (String) -> Unit,
    isFinishable: Boolean,
    onFinishableChange: (Boolean) -> Unit,
    totalTargetValueStr: String,
    onTotalTargetValueChange: (String) -> Unit,
    endDateStr: String?,
    onEndDateClick: () -> Unit,
    onClearEndDate: () -> Unit,
    isNegative: Boolean,
    onNegativeChange: (Boolean) -> Unit,
    difficulty: String,
    onDifficultyChange: (String) -> Unit,
    challengeMode: String,
    onChallengeModeChange: (String) -> Unit,
    challengeSuccessRate: Int,
    onChallengeSuccessRateChange: (Int) -> Unit,
    isEditMode: Boolean,
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    timesWeekly: Int,
    onTimesWeeklyChange: (Int) -> Unit,
    targetDaysPerMonth: Int,
    onTargetDaysPerMonthChange: (Int) -> Unit,
    intervalDays: Int,
    onIntervalDaysChange: (Int) -> Unit,
    selectedWeekdays: Set<Int>,
    onToggleWeekday: (Int) -> Unit,
    startDateStr: String,
    onStartDateClick: () -> Unit,
    onShowInfoDialog: (String, String) -> Unit
) {
    // Only the exact string "NUMBER" counts as numeric. Any other value, such as "BINARY", makes
    // the cards show the non-numeric form.
    val isNumberType = type == "NUMBER"

    // Unit is a remember key because the lambda reads it. Without that key, a stale unit captured
    // earlier could wrongly look blank or filled. The type change is sent before any unit default.
    val handleTypeChange = remember(onTypeChange, unit, language, onUnitChange, onChipSelect) {
        { checked: Boolean ->
            onTypeChange(if (checked) "NUMBER" else "BINARY")
            // Set default unit to "Minuten" (Minutes) if checked and empty
            if (checked) {
                // A unit that is blank or only whitespace gets the default, so a unit the user
                // already chose is kept when they toggle back to NUMBER. Switching to BINARY never
                // touches the unit.
                if (unit.isBlank()) {
                    // Uses tr to pick one of four localized labels for the default unit, based on
                    // the current language.
                    val defaultString = tr(language, "Minuten", "წუთები", "分钟", "Minutes")
                    // The default goes to both the unit field and the chip selection, so the chip
                    // with that label shows as selected.
                    onUnitChange(defaultString)
                    onChipSelect(defaultString)
                }
            }
        }
    }

    // Ziel / Zieltyp
    HabitTargetGoalCard(
        language = language,
        isNumberType = isNumberType,
        onTypeChange = handleTypeChange,
        targetValueStr = targetValueStr,
        onTargetValueChange = onTargetValueChange,
        isEditMode = false,
        clickIncrementStr = clickIncrementStr,
        onClickIncrementChange = onClickIncrementChange,
        unit = unit,
        onUnitChange = onUnitChange,
        selectedChip = selectedChip,
        onChipSelect = onChipSelect,
        activeColor = activeColor,
        isFinishable = isFinishable,
        onFinishableChange = onFinishableChange,
        totalTargetValueStr = totalTargetValueStr,
        onTotalTargetValueChange = onTotalTargetValueChange,
        endDateStr = endDateStr,
        onEndDateClick = onEndDateClick,
        onClearEndDate = onClearEndDate,
        isNegative = isNegative,
        onNegativeChange = onNegativeChange,
        difficulty = difficulty,
        onDifficultyChange = onDifficultyChange,
        challengeMode = challengeMode,
        onChallengeModeChange = onChallengeModeChange,
        challengeSuccessRate = challengeSuccessRate,
        onChallengeSuccessRateChange = onChallengeSuccessRateChange,
        frequency = frequency,
        isNew = !isEditMode,
        onShowInfoDialog = onShowInfoDialog
    )

    // Wie oft
    HabitScheduleCard(
        language = language,
        frequency = frequency,
        onFrequencyChange = onFrequencyChange,
        isNumberType = isNumberType,
        timesWeekly = timesWeekly,
        onTimesWeeklyChange = onTimesWeeklyChange,
        targetDaysPerMonth = targetDaysPerMonth,
        onTargetDaysPerMonthChange = onTargetDaysPerMonthChange,
        intervalDays = intervalDays,
        onIntervalDaysChange = onIntervalDaysChange,
        selectedWeekdays = selectedWeekdays,
        onToggleWeekday = onToggleWeekday,
        activeColor = activeColor,
        onShowInfoDialog = onShowInfoDialog
    )

    // Startdatum
    HabitStartDateCard(
        language = language,
        startDateStr = startDateStr,
        onStartDateClick = onStartDateClick,
        activeColor = activeColor,
        onShowInfoDialog = onShowInfoDialog
    )
}
