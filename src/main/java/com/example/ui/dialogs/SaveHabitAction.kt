/*
 * Builds the edited habit from the dialog's shared states and hands it to onSave when invoked. It
 * parses the goal text, derives a count suffix from the frequency mode, then copies the original
 * habit with the new fields, keeping the old name if the edited one is blank.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.ImportedHabitData

internal class SaveHabitAction(
    private val periodicModeSuffix: String,
    private val intervalModeSuffix: String,
    private val onSave: (ImportedHabitData) -> Unit,
    private val habit: ImportedHabitData,
    private val targetValueStrState: MutableState<String>,
    private val frequencyState: MutableState<String>,
    private val freqCountState: MutableIntState,
    private val nameState: MutableState<String>,
    private val isNegativeState: MutableState<Boolean>,
    private val isNumericState: MutableState<Boolean>,
    private val unitState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
                    // A comma decimal such as "2,5" parses as 2.5; text that does not parse falls
                    // back to 1.
                    val finalGoalStr = targetValueStrState.value.replace(",", ".").toFloatOrNull() ?: 1f
                    // Numeric habits get a goal of at least 0.01, so "0" becomes 0.01; binary
                    // habits always use 1.
                    val finalGoal = if (isNumericState.value) finalGoalStr.coerceAtLeast(0.01f) else 1f
                    // Periodic modes and INTERVAL store the count followed by their own suffix in
                    // specificDays; every other mode stores an empty string.
                    val suffix = when (frequencyState.value) {
                        "TIMES_WEEKLY", "TIMES_MONTHLY", "TIMES_YEARLY" -> "${freqCountState.intValue}$periodicModeSuffix"
                        "INTERVAL" -> "${freqCountState.intValue}$intervalModeSuffix"
                        else -> ""
                    }
                    onSave(
                        habit.copy(
                            name = nameState.value.trim().ifBlank { habit.name },
                            isNegative = isNegativeState.value,
                            type = if (isNumericState.value) "NUMBER" else "BINARY",
                            unit = if (isNumericState.value) unitState.value.trim() else "",
                            targetValue = if (isNumericState.value) finalGoal else 1f,
                            frequency = frequencyState.value,
                            specificDays = suffix
                        )
                    )
                }
}
