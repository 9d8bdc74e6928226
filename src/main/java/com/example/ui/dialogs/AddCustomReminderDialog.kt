/*
 * Builds the reminder-time dialog: two numeric fields for hour and minute inside an AlertDialog
 * with a localized title and buttons. The initial time is parsed once into numbers, the two field
 * texts live in remembered state, and a shared FocusRequester lets the hour field hand focus to
 * the minute field. The save button's handler receives the parsed initial hour and minute,
 * onConfirm and both text states, while Cancel and outside taps go to onDismiss.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Asks for a reminder time as two-digit hour and minute fields. initialTimeStr ("HH:mm") fills
 * them when a reminder is edited; empty fields confirm as the initial time or 08:00.
 */
@Composable
fun AddCustomReminderDialog(
    language: String,
    initialTimeStr: String?,
    onDismiss: () -> Unit,
    onConfirm: (Int, Int) -> Unit
) {
    // Parsing tolerates spaces and missing parts: "7:5" gives 7 and 5, "09" gives hour 9 with no
    // minute, and a null or non-numeric string gives nulls.
    val parts = initialTimeStr?.split(":")
    val initialHour = parts?.getOrNull(0)?.trim()?.toIntOrNull()
    val initialMin = parts?.getOrNull(1)?.trim()?.toIntOrNull()
    // Known values are zero-padded, so "7:5" opens as 07 and 05; unknown ones start empty. The
    // state is remembered without a key, so a later initialTimeStr does not refill the fields.
    val hourStr = remember { mutableStateOf(initialHour?.toString()?.padStart(2, '0') ?: "") }
    val minuteStr = remember { mutableStateOf(initialMin?.toString()?.padStart(2, '0') ?: "") }
    // One FocusRequester is shared: it is attached to the minute field below and handed to the
    // hour field's change and Next handlers.
    val minuteFocusRequester = remember { FocusRequester() }
    // The keyboard controller and focus manager go to the minute field's change handler and to its
    // Done handler.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                tr(language, "Erinnerungszeit", "შეხსენების დრო", "提醒时间", "Reminder time", "Heure du rappel"),
                color = textPrimary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The hour field shows Next on the keyboard; its change handler holds the minute
                // FocusRequester and the hour text state.
                ReminderTimeField(
                    value = hourStr.value,
                    onValueChange = HourInputAction(minuteFocusRequester, hourStr),
                    placeholder = `ComposableSingletons$HabitCreationDialogsKt`.hourPlaceholder,
                    imeAction = ImeAction.Next,
                    onIme = MinuteFocusAction(minuteFocusRequester),
                    modifier = Modifier.weight(1f).testTag("reminder_hour_input")
                )
                Text(":", style = MaterialTheme.typography.headlineMedium, color = textPrimary, fontWeight = FontWeight.Bold)
                // The minute field shows Done and carries the shared FocusRequester, so it is the
                // one the hour field's handlers can move focus to.
                ReminderTimeField(
                    value = minuteStr.value,
                    onValueChange = MinuteInputAction(keyboardController, focusManager, minuteStr),
                    placeholder = `ComposableSingletons$HabitCreationDialogsKt`.minutePlaceholder,
                    imeAction = ImeAction.Done,
                    onIme = HideKeyboardAction(keyboardController, focusManager),
                    modifier = Modifier.weight(1f).focusRequester(minuteFocusRequester).testTag("reminder_minute_input")
                )
            }
        },
        confirmButton = {
            Button(
                onClick = CustomReminderConfirmAction(initialHour, initialMin, onConfirm, hourStr, minuteStr),
                modifier = Modifier.testTag("reminder_save_button"),
                colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
            ) {
                // tr picks one of the five texts by the language code, as in the title and the
                // Cancel button.
                Text(tr(language, "Speichern", "შენახვა", "保存", "Save", "Enregistrer"), color = Color.White, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary, fontWeight = FontWeight.SemiBold)
            }
        },
        containerColor = appCard
    )
}

/**
 * Gives both fields the same look: one line, large centered bold digits and a number keyboard.
 * onIme is wired to both onNext and onDone, so whichever IME action the field shows runs the same
 * handler.
 */
@Composable
private fun ReminderTimeField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: @Composable () -> Unit,
    imeAction: ImeAction,
    onIme: (KeyboardActionScope) -> Unit,
    modifier: Modifier
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = placeholder,
        singleLine = true,
        textStyle = MaterialTheme.typography.headlineMedium.copy(
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            color = textPrimary
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
        keyboardActions = KeyboardActions(onNext = onIme, onDone = onIme),
        shape = RoundedCornerShape(14.dp)
    )
}
