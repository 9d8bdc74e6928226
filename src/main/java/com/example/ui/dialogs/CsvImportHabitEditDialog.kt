/*
 * Shows a modal dialog for editing one habit parsed from a CSV import before it is saved. The
 * function seeds mutable state for each field from the ImportedHabitData, normalizes the frequency
 * and its count, and passes all of that state and both callbacks to the content builder inside a
 * rounded Surface. Each remembered state is keyed on habit, so passing a different habit resets
 * every field.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.ImportedHabitData

@Composable
fun CsvImportHabitEditDialog(
    habit: ImportedHabitData,
    language: String,
    onSave: (ImportedHabitData) -> Unit,
    onDismiss: () -> Unit
) {
    val name = remember(habit) { mutableStateOf(habit.name) }
    val defaultNegative = habit.isNegative
    val isNegative = remember(habit) { mutableStateOf(defaultNegative) }
    val isNumeric = remember(habit) { mutableStateOf(habit.type == "NUMBER") }
    // Whole-number targets show without a decimal, so 5.0 becomes "5", while 2.5 stays "2.5".
    val targetValueStr = remember(habit) { mutableStateOf(if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()) }
    val unit = remember(habit) { mutableStateOf(habit.unit) }
    val rawFrequency = habit.frequency
    // Any frequency other than the four listed values, including unknown strings, falls back to
    // DAILY.
    val defaultFreq = when(rawFrequency) {
        "TIMES_WEEKLY", "TIMES_MONTHLY", "TIMES_YEARLY", "INTERVAL" -> rawFrequency
        else -> "DAILY"
    }
    // Both mode flags are found by a substring search anywhere in specificDays.
    val defaultPeriodicMode = remember(habit) { if (habit.specificDays.contains(":calendar")) ":calendar" else ":rolling" }
    val defaultIntervalMode = remember(habit) { if (habit.specificDays.contains(":alternate")) ":alternate" else ":flexible" }
    // The count is the text before the first colon, so "4:calendar" gives 4. Empty or non-numeric
    // text uses the default for the frequency, such as 3 for weekly.
    val defaultCount = habit.specificDays.substringBefore(":").toIntOrNull() ?: when(defaultFreq) {
        "TIMES_WEEKLY" -> 3
        "TIMES_MONTHLY" -> 12
        "TIMES_YEARLY" -> 50
        "INTERVAL" -> 2
        else -> 1
    }

    val frequency = remember(habit) { mutableStateOf(defaultFreq) }
    val freqCount = remember(habit) { mutableIntStateOf(defaultCount) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .wrapContentHeight()
                .padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 8.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
        ) {
            // The content call returns a function that is invoked at once, so the dialog body is
            // emitted here.
            CsvImportHabitEditDialogContent(
                language, name, isNegative, isNumeric, targetValueStr, unit, frequency, freqCount,
                onDismiss, defaultPeriodicMode, defaultIntervalMode, onSave, habit
            )()
        }
    }
}
