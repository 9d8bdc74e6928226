/*
 * Renders a scrollable form for adjusting one habit read from a CSV import: name, build-or-quit
 * direction, yes/no or numeric measurement, target and unit, and a frequency with a count. Every
 * field reads from and writes straight back into MutableState holders that the caller creates and
 * passes in, so the caller keeps the edited values across recompositions. Choosing a frequency
 * resets the count, and the plus and minus buttons keep it within that frequency's range. The
 * cancel button calls onDismiss, and the save button hands the original habit, both mode suffixes,
 * onSave and all the state holders to SaveHabitAction.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.ImportedHabitData
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.components.AppTextField
import com.example.ui.theme.AppBorder
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/** Content of the dialog for adjusting a habit before it is imported from CSV. */
internal class CsvImportHabitEditDialogContent(
    private val language: String,
    private val nameState: MutableState<String>,
    private val isNegativeState: MutableState<Boolean>,
    private val isNumericState: MutableState<Boolean>,
    private val targetValueState: MutableState<String>,
    private val unitState: MutableState<String>,
    private val frequencyState: MutableState<String>,
    private val freqCountState: MutableIntState,
    private val onDismiss: () -> Unit,
    private val periodicModeSuffix: String,
    private val intervalModeSuffix: String,
    private val onSave: (ImportedHabitData) -> Unit,
    private val habit: ImportedHabitData,
) : @Composable () -> Unit {
    /**
     * The class is itself a composable function value, so the caller can pass an instance wherever
     * a composable lambda is expected; invoke draws the whole form from the current state values.
     */
    @Composable
    override fun invoke() {
        // The vertical scroll keeps the lower fields and the buttons reachable when the numeric
        // row and the count row are both shown on a short screen.
        Column(
            Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(tr(language, "Import-Ziel anpassen", "მიზნის რედაქტირება", "编辑导入目标", "Customize Imported Goal", "Personnaliser l'objectif"),
                color = TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(tr(language, "Name", "სახელი", "名称", "Name", "Nom"), color = TextSecondary, style = MaterialTheme.typography.labelMedium)
                // Each keystroke is written into nameState, and the field shows whatever that
                // state holds on the next recomposition.
                AppTextField(nameState.value, { nameState.value = it }, singleLine = true)
            }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(tr(language, "Richtung", "მიმართულება", "方向", "Direction", "Direction"), color = TextSecondary, style = MaterialTheme.typography.labelMedium)
                // Index 0 means build and index 1 means quit, so isNegativeState is true only
                // while the second option is selected.
                AppSegmentedButton(listOf(tr(language, "Aufbauen", "აშენება", "养成", "Build", "Construire"), tr(language, "Abgewöhnen", "თავის დანებება", "戒除", "Quit", "Arrêter")),
                    selectedIndex = if (isNegativeState.value) 1 else 0,
                    onOptionSelected = { isNegativeState.value = (it == 1) }, testTag = "import_edit_direction")
            }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(tr(language, "Art der Messung", "გაზომვის ტიპი", "计量方式", "Measurement Type", "Type de mesure"), color = TextSecondary, style = MaterialTheme.typography.labelMedium)
                // Index 1 maps to numeric; switching back to yes/no hides the target and unit
                // fields below but leaves their state values untouched.
                AppSegmentedButton(listOf(tr(language, "Ja / Nein", "დიახ / არა", "是 / 否", "Yes / No", "Oui / Non"), tr(language, "Zahlenbasiert", "რიცხვითი", "数值", "Numeric", "Numérique")),
                    selectedIndex = if (isNumericState.value) 1 else 0,
                    onOptionSelected = { isNumericState.value = (it == 1) }, testTag = "import_edit_type")
            }
            // This row is only composed for numeric habits, and the values in targetValueState and
            // unitState survive while it is hidden because the state lives outside this class.
            if (isNumericState.value) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.weight(1f)) {
                        // A quit habit shows the number as an upper limit, while a build habit
                        // shows it as a target.
                        Text(if (isNegativeState.value) tr(language, "Limit (max)", "ლიმიტი", "上限", "Limit (max)", "Limite (max)") else tr(language, "Zielwert", "მიზანი", "目标值", "Target", "Objectif"), color = TextSecondary, style = MaterialTheme.typography.labelSmall)
                        // The decimal keyboard option only changes which keyboard is offered, and
                        // targetValueState still holds the raw text as typed.
                        AppTextField(targetValueState.value, { targetValueState.value = it }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.weight(1f)) {
                        Text(tr(language, "Einheit", "ერთეული", "单位", "Unit", "Unité"), color = TextSecondary, style = MaterialTheme.typography.labelSmall)
                        AppTextField(unitState.value, { unitState.value = it }, placeholder = tr(language, "z. B. Min", "მაგ. წთ", "如：分钟", "e.g. min", "ex. min"), singleLine = true)
                    }
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(tr(language, "Häufigkeit", "სიხშირე", "频率", "Frequency", "Fréquence"), color = TextSecondary, style = MaterialTheme.typography.labelMedium)
                // The first element of each pair is the key stored in frequencyState and compared
                // below, while the second is only the visible label.
                val freqOpts = listOf(
                    "DAILY" to tr(language, "Täglich", "ყოველდღე", "每天", "Daily", "Quotidien"),
                    "TIMES_WEEKLY" to tr(language, "Pro Woche", "კვირაში", "每周", "Weekly", "Hebdo"),
                    "TIMES_MONTHLY" to tr(language, "Pro Monat", "თვეში", "每月", "Monthly", "Mensuel"),
                    "TIMES_YEARLY" to tr(language, "Pro Jahr", "წელიწადში", "每年", "Yearly", "Annuel"),
                    "INTERVAL" to tr(language, "Intervall", "ინტერვალი", "间隔", "Interval", "Intervalle")
                )
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // chunked(2) splits the five options into rows of 2, 2 and 1, and because each
                    // button has weight 1f, the lone interval button fills the last row.
                    freqOpts.chunked(2).forEach { row ->
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            row.forEach { (key, label) ->
                                val sel = frequencyState.value == key
                                // Each click also resets the count to that frequency's minimum, 2
                                // for interval and 1 otherwise. Without the reset, a monthly count
                                // of 20 could carry over to weekly, where the plus button caps the
                                // count at 6.
                                OutlinedButton(
                                    onClick = { frequencyState.value = key; freqCountState.intValue = if (key == "INTERVAL") 2 else 1 },
                                    modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(containerColor = if (sel) PrimaryViolet.copy(0.16f) else Color.Transparent, contentColor = if (sel) PrimaryViolet else TextPrimary),
                                    border = BorderStroke(1.dp, if (sel) PrimaryViolet else AppBorder)
                                ) { Text(label, fontSize = 11.sp, maxLines = 1, color = if (sel) PrimaryViolet else TextPrimary, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal) }
                            }
                        }
                    }
                }
                // Daily habits have no count to edit, so the row is hidden, but freqCountState
                // keeps its value.
                if (frequencyState.value != "DAILY") {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // Every non-daily key that is not one of the three periodic ones falls
                        // into the last branch and is read as an interval of days.
                        val freqText = when (frequencyState.value) {
                            "TIMES_WEEKLY" -> tr(language, "${freqCountState.intValue}× pro Woche", "${freqCountState.intValue}× კვირაში", "每周 ${freqCountState.intValue} 次", "${freqCountState.intValue}× per week", "${freqCountState.intValue}× / sem.")
                            "TIMES_MONTHLY" -> tr(language, "${freqCountState.intValue}× pro Monat", "${freqCountState.intValue}× თვეში", "每月 ${freqCountState.intValue} 次", "${freqCountState.intValue}× per month", "${freqCountState.intValue}× / mois")
                            "TIMES_YEARLY" -> tr(language, "${freqCountState.intValue}× pro Jahr", "${freqCountState.intValue}× წელიწადში", "每年 ${freqCountState.intValue} 次", "${freqCountState.intValue}× per year", "${freqCountState.intValue}× / an")
                            else -> tr(language, "Alle ${freqCountState.intValue} Tage", "ყოველ ${freqCountState.intValue} დღეში", "每 ${freqCountState.intValue} 天", "Every ${freqCountState.intValue} days", "Tous les ${freqCountState.intValue} jours")
                        }
                        // The count text sits on the left and the two step buttons on the right,
                        // because the row uses SpaceBetween.
                        Text(freqText, color = TextPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // Lower and upper bound of the count for the selected frequency
                            val minV = if (frequencyState.value == "INTERVAL") 2 else 1
                            // With a weekly frequency the count stays between 1 and 6, with a
                            // monthly one between 1 and 28, and with a yearly one between 1 and
                            // 365. An interval stays between 2 and 90 days.
                            val maxV = when (frequencyState.value) { "TIMES_MONTHLY" -> 28; "TIMES_WEEKLY" -> 6; "TIMES_YEARLY" -> 365; else -> 90 }
                            // Decrementing clamps at the minimum, so pressing minus at an interval
                            // of 2 days leaves it at 2.
                            IconButton(onClick = { freqCountState.intValue = (freqCountState.intValue - 1).coerceAtLeast(minV) }, modifier = Modifier.size(48.dp)) { `ComposableSingletons$CsvImportHabitEditDialogKt`.minusIcon() }
                            // Incrementing clamps at the maximum, so pressing plus at 6 times per
                            // week leaves it at 6. A count already above the cap is pulled down to
                            // it.
                            IconButton(onClick = { freqCountState.intValue = (freqCountState.intValue + 1).coerceAtMost(maxV) }, modifier = Modifier.size(48.dp)) { `ComposableSingletons$CsvImportHabitEditDialogKt`.plusIcon() }
                        }
                    }
                }
            }
            // Both buttons get weight 1f, so they share the row width equally.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp)) {
                    CancelButtonLabel(language)
                }
                // SaveHabitAction receives the state holders themselves rather than copies of
                // their values, together with the original habit and onSave.
                Button(
                    onClick = SaveHabitAction(periodicModeSuffix, intervalModeSuffix, onSave, habit, targetValueState, frequencyState, freqCountState, nameState, isNegativeState, isNumericState, unitState),
                    modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryViolet, contentColor = Color.White)
                ) { SaveButtonContent(language)(this) }
            }
        }
    }
}
