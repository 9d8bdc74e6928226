/*
 * Lays out a labelled numeric field for typing a habit amount, passing each edit up through
 * onInputValueChange. The caller holds the text as manualInputValue. The habit supplies the accent
 * colour and, when it has one, the localized unit shown after the field.
 */
package com.example.ui.components.dialogs.addvalue

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.getLocalizedUnit
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.AppTextField
import com.example.ui.theme.textSecondary

/**
 * The typed amount for the day; Save in WidgetAddValueActionButtons stores it as the day's value
 * (a comma counts as a decimal point there).
 */
@Composable
fun WidgetAddValueManualSection(
    habit: Habit,
    language: String,
    manualInputValue: String,
    onInputValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = tr(language, "Manuelle Eingabe", "ხელით შეყვანა", "手动输入", "Manual entry", "Saisie manuelle"),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            color = textSecondary
        )
        // Each edit keeps only digits, dots and commas, so typing "1,5 km" yields "1,5"; the text
        // is not checked as a number here, and the decimal keyboard is only a hint. The unit
        // suffix appears only for a non-blank unit.
        AppTextField(
            value = manualInputValue,
            onValueChange = { input -> onInputValueChange(input.filter { it.isDigit() || it == '.' || it == ',' }) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = "0",
            trailingContent = if (habit.unit.isNotBlank()) {
                { Text(getLocalizedUnit(habit.unit, language), color = textSecondary) }
            } else null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            accentColor = HabitIconMapping.getColor(habit.color),
            testTag = "widget_manual_input"
        )
    }
}
